/*
 * A lazily created singleton screen with a one-line input field above the soft keys: cancel, send,
 * and the field's own command between them. showSelection feeds a key to the field and, once it
 * holds text, stores the listener and raises the shared selectionActive flag; scrollBy forwards
 * keys only while that flag is up. Send hands the text to the listener and clears the field, flag
 * and focus, while cancel clears them without sending. On touch devices, painting and command
 * handling go through MainCanvas.painter instead of the base screen.
 */
import javax.microedition.lcdui.Graphics;

public final class ChatInputScreen extends FrameScreen {
   public static ChatInputScreen instance;
   public TextListener callback;
   private long lastActionTime;
   public InputField panel;

   public final void onCommand(int command, int y) {
      // command is the id given in the constructor: 0 is cancel, 1 is send.
      switch(command) {
      case 0:
         this.panel.setText("");
         selectionActive = false;
         this.panel.setFocused(false);
         return;
      case 1:
         long currentTime = System.currentTimeMillis();
         // ignore repeated sends within two seconds
         if(currentTime - this.lastActionTime < 2000L) {
            return;
         }

         // Without a listener the text stays in the field and lastActionTime is left alone, so
         // only a delivered send starts the two-second pause.
         if(this.callback != null) {
            this.callback.onText(this.panel.getText());
            this.panel.setText("");
            selectionActive = false;
            this.panel.setFocused(false);

            // Example: a send at 10000 ms makes any send before 12000 ms return early, while one
            // at exactly 12000 ms goes through.
            this.lastActionTime = currentTime;
         }
         break;
      default:
         break;
      }

   }

   public static ChatInputScreen getInstance() {
      return instance == null?(instance = new ChatInputScreen()):instance;
   }

   /**
    * Static, so it is shared by every instance; showSelection sets it once the field holds text,
    * and cancel, send and resetPanel clear it.
    */
   public static boolean selectionActive = false;

   public final void resetPanel() {
      this.panel.setText("");
      selectionActive = false;
      this.panel.setFocused(false);
      // On touch devices a pending SettingsScreen load is consumed here: the flag is cleared,
      // settings slot 4 is zeroed and the home screen reloads.
      if(MainCanvas.hasPointer && SettingsScreen.needsLoad) {
         SettingsScreen.needsLoad = false;
         SettingsScreen.getInstance().values[4] = 0;
         HomeScreen.getInstance().reload();
      }

   }

   protected ChatInputScreen() {
      this.firstItem = new MenuItem(GameTexts.cancelLabel, 0);
      this.secondItem = new MenuItem(GameTexts.sendLabel, 1);
      this.panel = new InputField();
      this.panel.drawBackground = false;
      this.panel.setFocused(false);
      // layoutPanel must run before centring, because it sets the width used next; screenWidth
      // minus 10 leaves a 5 px margin on each side.
      this.layoutPanel();
      this.panel.x = (MainCanvas.screenWidth - this.panel.width) / 2;
      this.panel.setInputMode(0);
      this.thirdItem = this.panel.getCommand();
   }

   public final void layoutPanel() {
      this.panel.y = MainCanvas.screenHeight - MainCanvas.softKeyHeight - this.panel.height - 5;
      if(MainCanvas.hasPointer) {
         this.panel.y -= 2 * BaseScreen.uiScale;
      }

      this.panel.width = MainCanvas.screenWidth - 10;
   }

   public final void scrollBy(int delta) {
      if(selectionActive) {
         this.panel.keyPressed(delta);
      }

   }

   public final void showSelection(int keyCode, TextListener callback) {
      if(MainCanvas.dialog == null) {
         this.panel.keyPressed(keyCode);
         // A key that leaves the field empty neither stores the listener nor turns the selection
         // on.
         if(!this.panel.getText().equals("")) {
            this.callback = callback;
            selectionActive = true;
         }

         this.layoutPanel();
      }
   }

   public final void update() {
      this.panel.update();
      if(ChoiceStore.selected > 0) {
         // While ChoiceStore.selected is positive, the text is run through TextFilter.apply on
         // every update.
         this.panel.setText(TextFilter.apply(this.panel.getText()));
      }

      if(MainCanvas.hasPointer && MainCanvas.pointerState != 0) {
         MainCanvas.painter.updateCommands(this.firstItem, this.thirdItem, this.secondItem);
      } else {
         super.update();
      }

   }

   public final void paint(Graphics g) {
      if(MainCanvas.hasPointer) {
         MainCanvas.painter.paintCommands(g, this.firstItem, this.thirdItem, this.secondItem);
      } else {
         super.paint(g);
      }

      this.panel.paint(g);
   }
}
