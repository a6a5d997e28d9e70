/**
 * The guide on the first visit of the first area map (map 57) while tutorials are on: a tutorial
 * arrow over the target cell, the camera moved to it, and the hint pages in the tutorial box.
 */
public final class IntroGuide {

    /** target is a cell index of the map (row * World.width + column). */
    public final void openIntro(int target) {
        if (World.width > 0) {
            int x = target % World.width * World.tileSize + World.tileSize / 2;
            int y = target / World.width * World.tileSize;
            World.objects.addElement(new WorldObject(-9, x, y, 20));
            World.sortObjects(World.objects);
            Camera.getInstance().focusOn(x * BaseScreen.uiScale, y * BaseScreen.uiScale);
            Camera.following = true;
        }
        MainCanvas.tutorial = new TutorialDialog();
        MainCanvas.tutorial.showHint();
    }
}
