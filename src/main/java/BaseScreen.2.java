import javax.microedition.lcdui.Graphics;

public class BaseScreen extends View {

    public void onExit() {
    }

    public void update() {
        super.update();
    }

    public void paint( Graphics g ) {
        super.paint( g );
    }

}
