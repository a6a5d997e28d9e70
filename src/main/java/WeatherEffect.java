/*
 * A particle weather effect with four kinds chosen by type: 0 draws thin parallax streaks, 1 and 3
 * draw frames from sheets loaded out of the effects pack, and 2 draws an Icons animation and thins
 * out over time. The constructor spawns particles in a band above the camera across the world;
 * update moves them each frame, and recycleParticle either respawns them above the view or, when
 * the base recycle flag is set, removes them until the effect finishes. Wind state is static and
 * shared by all instances.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WeatherEffect extends Effect {
   /**
    * The sheets are static and shared; spriteA loads only while it is null, while spriteB is
    * reloaded each time a type 3 effect is built.
    */
   private static TileSheet spriteA;
   private static TileSheet spriteB;
   private byte effectType = 0;
   private int particleCount = 0;
   /**
    * Counts the seconds that the type 2 thinning in update has already handled.
    */
   public int animFrames;
   private int startTime;
   /**
    * 5 is the resting wind speed that gusts start from and then decay back to.
    */
   private static int windSpeed = 5;
   private static int windDuration;
   private static int windDirection = MathUtil.randomRange(1, -1);
   private Vector particles = new Vector();

   public WeatherEffect(int type, int intensity) {
      this.effectType = (byte)type;
      // Intensity sets the count (halved at uiScale 1), but types 0, 1 and 3 replace it below, so
      // only type 2 and unknown types keep it.
      this.particleCount = intensity * 10;
      if(BaseScreen.uiScale == 1) {
         this.particleCount = intensity * 5;
      }

      this.startTime = (int)(System.currentTimeMillis() / 1000L);
      switch(type) {
      case 0:
         // Scales with screen area: a 240×320 screen gives 76800 / 1000 + 50 = 126 particles.
         this.particleCount = MainCanvas.screenWidth * MainCanvas.screenHeight / 1000 + 50;
         break;
      case 1:
         this.particleCount = 30;
         if(spriteA == null) {
            ResourcePack.load(GameTexts.effectsPack);
            spriteA = TileSheet.load("cobay", 16 * BaseScreen.uiScale, 10 * BaseScreen.uiScale);
            ResourcePack.dispose();
         }
         break;
      case 3:
         this.particleCount = MainCanvas.screenWidth * MainCanvas.screenHeight / 1000;
         ResourcePack.load(GameTexts.effectsPack);
         spriteB = TileSheet.load("tuyet", 5 * BaseScreen.uiScale, 5 * BaseScreen.uiScale);
         ResourcePack.dispose();
         break;
      default:
         break;
      }

      for(int i = 0; i < this.particleCount; ++i) {
         // Positions are kept in tenths of a pixel; this y starts two screen heights above the
         // camera top, plus a random offset.
         Particle p = new Particle(0, (Camera.getInstance().scrollY - (MainCanvas.screenHeight << 1) + MathUtil.nextInt(MainCanvas.screenHeight << 1)) * 10);
         // x starts half a screen left of the world edge and spreads over the world width plus one
         // screen, also in tenths.
         p.posX = (-MainCanvas.screenWidth / 2 + MathUtil.nextInt(World.width * World.tileSize + MainCanvas.screenWidth)) * 10;
         // effectType holds the same value as type, so types 0 and 1 take size from nextInt(4) and
         // types 2 and 3 from nextInt(3); size acts as the depth layer.
         if(type != 3 && this.effectType != 2) {
            p.size = MathUtil.nextInt(4);
         } else {
            p.size = MathUtil.nextInt(3);
         }

         // Always 16 plus a multiple of 4, so frameCount / 4 in paint is whole: with 20, frames 0
         // to 19 map to sheet frames 0 to 3.
         p.frameCount = 16 + (MathUtil.nextInt(3) << 2);
         p.velocityX = MathUtil.randomRange(-1, 1);
         p.frame = MathUtil.nextInt(p.frameCount);
         p.phase = (byte)MathUtil.nextInt(20);
         this.particles.addElement(p);
      }

      // sort by layer so the nearest particles are drawn last
      if(type == 2) {
         // An exchange sort: p holds the smallest size found so far for slot i, and each smaller
         // particle after it is swapped into that slot.
         for(int i = 0; i < this.particles.size() - 1; ++i) {
            Particle p = (Particle)this.particles.elementAt(i);

            for(int j = i + 1; j < this.particles.size(); ++j) {
               Particle other = (Particle)this.particles.elementAt(j);
               if(p.size > other.size) {
                  this.particles.setElementAt(p, j);
                  this.particles.setElementAt(other, i);
                  p = other;
               }
            }
         }
      }

   }

   public final void finish() {
      super.finish();
   }

   public final void paint(Graphics g) {
      MainCanvas.resetClip(g);
      g.translate(-Camera.getInstance().scrollX, -Camera.getInstance().scrollY);
      switch(this.effectType) {
      case 0:
         g.setColor(14540253);

         for(int i = 0; i < this.particleCount; ++i) {
            Particle p = (Particle)this.particles.elementAt(i);
            int size = 2 - p.size;
            // parallax shift depending on the particle layer
            int xOffset = Camera.getInstance().scrollX * size * 20 / 120;
            // Example: scrollX 120 with size 0 shifts the streak by 120 × 2 × 20 / 120 = 40 px,
            // while size 2 gets no shift.
            g.fillRect(xOffset + p.posX / 10, p.posY / 10, 1, p.size + 1);
         }
         break;
      case 1:
         for(int i = 0; i < this.particleCount; ++i) {
            Particle p = (Particle)this.particles.elementAt(i);
            // Types 1 and 3 scale positions by uiScale and skip particles beyond the view's left,
            // right or top edge.
            if(p.posX * BaseScreen.uiScale / 10 > Camera.getInstance().scrollX && p.posX * BaseScreen.uiScale / 10 < Camera.getInstance().scrollX + MainCanvas.screenWidth && p.posY * BaseScreen.uiScale / 10 > Camera.getInstance().scrollY) {
               spriteA.drawFrame(p.frame / (p.frameCount / 4), p.posX * BaseScreen.uiScale / 10, p.posY * BaseScreen.uiScale / 10, 0, 3, g);
            }
         }
         break;
      case 2:
         if(this.selectedIndex == -1) {
            return;
         }

         Animation anim = Icons.getAnimation(this.selectedIndex);

         for(int i = 0; i < this.particleCount; ++i) {
            Particle p = (Particle)this.particles.elementAt(i);
            // tick advances for every particle on each paint, but it wraps to 0 only when the
            // particle is on screen and anim exists.
            ++p.tick;
            if(p.posX * BaseScreen.uiScale / 10 > Camera.getInstance().scrollX && p.posX * BaseScreen.uiScale / 10 < Camera.getInstance().scrollX + MainCanvas.screenWidth && p.posY * BaseScreen.uiScale / 10 > Camera.getInstance().scrollY && p.posY * BaseScreen.uiScale / 10 < Camera.getInstance().scrollY + MainCanvas.screenHeight) {
               if(anim != null) {
                  if(p.tick >= anim.frameIds.length) {
                     p.tick = 0;
                  }

                  anim.drawFrame(g, p.tick, p.posX / 10, p.posY / 10, 3);
               }

               ++p.phase;
               if(p.phase >= 20) {
                  p.phase = 0;
               }
            }
         }
         break;
      case 3:
         for(int i = 0; i < this.particleCount; ++i) {
            Particle p = (Particle)this.particles.elementAt(i);
            if(p.posX * BaseScreen.uiScale / 10 > Camera.getInstance().scrollX && p.posX * BaseScreen.uiScale / 10 < Camera.getInstance().scrollX + MainCanvas.screenWidth && p.posY * BaseScreen.uiScale / 10 > Camera.getInstance().scrollY) {
               spriteB.drawFrameUnchecked(2 - p.size, p.posX * BaseScreen.uiScale / 10, p.posY * BaseScreen.uiScale / 10, 0, g);
            }
         }
         break;
      default:
         break;
      }

   }

   public final void update() {
      // chance stays 1 except on frames where frameCount % 6 is 3, so a gust can only begin on
      // those frames, when nextInt(15) returns 0.
      int chance = 1;
      if(MainCanvas.frameCount % 6 == 3) {
         chance = MathUtil.nextInt(15);
      }

      // occasional gusts of wind that fade out after a while
      if(chance == 0 && windSpeed == 5) {
         windSpeed = 5 + MathUtil.nextInt(20);
         windDuration = 50 + MathUtil.nextInt(100);
      }

      if(windDuration > 0) {
         --windDuration;
      }

      // After the gust's time runs out, speed drops by one every fourth frame; a speed of 20 takes
      // 15 steps, about 60 frames, to get back to 5.
      if(windDuration == 0 && windSpeed > 5 && MainCanvas.frameCount % 4 == 2) {
         --windSpeed;
      }

      int i;
      Particle p;
      switch(this.effectType) {
      case 0:
         for(i = 0; i < this.particleCount; ++i) {
            p = (Particle)this.particles.elementAt(i);
            // Fall per frame in tenths: size 0 moves 15 + 9 = 24 and size 3 moves 60 + 0 = 60, so
            // higher layers fall faster.
            p.posY += (p.size + 1) * 15 + (3 - p.size) * 3;
            ++p.fallSpeed;
            p.posX += p.size + 1 << 2;
            // Recycled once it passes (4 - size) × 50 px above the view bottom, for example 200 px
            // above it for size 0.
            if(p.posY / 10 > Camera.getInstance().scrollY + MainCanvas.screenHeight - (4 - p.size) * 50) {
               this.recycleParticle(p);
            }

            int size = 2 - p.size;
            int xOffset = Camera.getInstance().scrollX * size * 20 / 120;
            // Streaks that leave the view plus a 10 px margin, with their parallax offset
            // included, wrap by screenWidth + 20 px to the other side.
            if(p.posX / 10 + xOffset < Camera.getInstance().scrollX - 10) {
               p.posX += (MainCanvas.screenWidth + 20) * 10;
            }

            if(p.posX / 10 + xOffset > Camera.getInstance().scrollX + MainCanvas.screenWidth + 10) {
               p.posX -= (MainCanvas.screenWidth + 20) * 10;
            }
         }

         return;
      case 1:
         for(i = 0; i < this.particleCount; ++i) {
            p = (Particle)this.particles.elementAt(i);
            p.posY += 10;
            p.posX += p.velocityX * 10 + windSpeed * windDirection;
            ++p.frame;
            if(p.frame >= p.frameCount) {
               p.frame = 0;
            }

            // Types 1, 2 and 3 recycle against the world bottom, (4 - size) × 20 px above it,
            // rather than against the view.
            if(p.posY / 10 > World.height * World.tileSize - (4 - p.size) * 20) {
               this.recycleParticle(p);
            }
         }

         return;
      case 2:
         // remove five particles for every second that has passed
         if(System.currentTimeMillis() / 1000L - (long)this.startTime > (long)this.animFrames) {
            ++this.animFrames;

            for(i = 0; i < 5; ++i) {
               // Removing index 0 drops the lowest layers first, since the constructor sorted type
               // 2 by size.
               this.particles.removeElementAt(0);
               this.particleCount = this.particles.size();
               if(this.particleCount == 0) {
                  this.finish();
                  return;
               }
            }
         }

         for(i = 0; i < this.particleCount; ++i) {
            p = (Particle)this.particles.elementAt(i);
            p.posY += (p.size + 2) * 5;
            p.posX += (p.size + 1 << 1) + windSpeed * windDirection;
            if(p.posY / 10 > World.height * World.tileSize - (4 - p.size) * 20) {
               this.recycleParticle(p);
            }
         }

         return;
      case 3:
         for(i = 0; i < this.particleCount; ++i) {
            p = (Particle)this.particles.elementAt(i);
            p.posY += (p.size + 4) * 3;
            p.posX += (p.size + 1 << 1) + windSpeed * windDirection;
            if(p.posY / 10 > World.height * World.tileSize - (4 - p.size) * 20) {
               this.recycleParticle(p);
            }
         }
         break;
      default:
         return;
      }

   }

   private void recycleParticle(Particle particle) {
      // recycle comes from the base class: when it is set, particles are removed instead of
      // respawned, and the last removal finishes the effect.
      if(this.recycle) {
         this.particles.removeElement(particle);
         this.particleCount = this.particles.size();
         if(this.particles.size() == 0) {
            super.finish();
            return;
         }
      } else {
         // Respawns above the view using Effect.spawnOffset, with a fresh x across the world, in
         // tenths like the constructor.
         particle.posY = (Camera.getInstance().scrollY - Effect.spawnOffset + MathUtil.nextInt(MainCanvas.screenHeight << 1)) * 10;
         particle.posX = (-MainCanvas.screenWidth / 2 + MathUtil.nextInt(World.width * World.tileSize + MainCanvas.screenWidth)) * 10;
      }

   }
}
