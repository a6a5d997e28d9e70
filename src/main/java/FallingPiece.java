/*
 * An Actor that moves a shared Particle under gravity each update and draws it as a box.
 */
import javax.microedition.lcdui.Graphics;

final class FallingPiece extends Actor {
   private final Particle particle;

   FallingPiece(Particle p) {
      this.particle = p;
   }

   public final void update() {
      // frameCount serves as the floor here: above it, x moves by velocityX and y by fallSpeed,
      // which grows by one each update (speeds 0, 1, 2 move y by 0, 1, then 3 in total); at the
      // floor both speeds reset to zero.
      if(this.particle.posY < this.particle.frameCount) {
         this.particle.posX += this.particle.velocityX;
         this.particle.posY += this.particle.fallSpeed;
         ++this.particle.fallSpeed;
      } else {
         this.particle.velocityX = 0;
         this.particle.fallSpeed = 0;
      }

   }

   public final void paint(Graphics g) {
      TitlePanel.fillBox(this.particle.posX * BaseScreen.uiScale, this.particle.posY * BaseScreen.uiScale, this.particle.width, this.particle.size, 5921542, g);
   }
}
