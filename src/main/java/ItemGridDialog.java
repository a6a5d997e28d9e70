/*
 * Modal dialog that shows a server-sent grid of icon ids over whichever screen is current and
 * reports the chosen cell. readBoard() reads the grid, opens the shared instance over
 * MainCanvas.currentScreen, and sizes MainCanvas.scroller for it. paint() draws the underlying
 * screen's overlay, a frame and the rows from scrollRow on. Cancel and OK both reset the scroller
 * and reactivate the underlying screen, and OK also dispatches the selected index through
 * Requests. While the dialog is open, tick() forwards to the underlying screen.
 */
import javax.microedition.lcdui.Graphics;

public final class ItemGridDialog extends FrameScreen
{
	 private int[] cells;

	 /**
	  * The column count stays 5; the row count may be reduced by the constructor.
	  */
	 private int columns = 5;
	    
	 private int rows  = 7;
	    
	 /**
	  * The screen underneath; open() sets it, and tick, paint and both commands rely on it.
	  */
	 private FrameScreen child;
	    
	 private int cellSize;

	 /** First grid row shown; setPendingIndex keeps the selected cell's row in view. */
	 private int scrollRow;
	 
	 public static ItemGridDialog instance;
	 
	 public static ItemGridDialog getInstance(){
		 if (instance == null)
			 instance = new ItemGridDialog();
		 return instance;
	 }
	 
	    public final void open(FrameScreen screen) {
	        super.activate();
	        child = screen;
	        // Every open starts the selection at the first cell.
	        pendingIndex = 0;
	       
	    }
	    
	    public final void onCommand(int kind, int n)
	    {
	    	switch(kind)
		    {
		    default:
		    break;
		    
		    case 0:
		    //CANCEL
		    MainCanvas.scroller.initialized = false;		   
		    child.activate();	     
		    break;
		    
		    case 1:
		    //OK
		    MainCanvas.scroller.initialized = false;
		    child.activate();
		    // The value sent is the selected cell's index, not the icon id stored in it.
		    Requests.getInstance().dispatch(Requests.SELECT_ITEM,pendingIndex);
		    break;
		    }
	    }
	    
	    public ItemGridDialog()
	    {
	    	thirdItem= new MenuItem(GameTexts.cancelLabel,0);
	    	firstItem = new MenuItem(GameTexts.okLabel,1);
	    	// Cells are 20 px by default and uiScale*30 when scaled; screens narrower than 176 px
	    	// force 15, overriding the scaled size.
	    	cellSize = 20;
	    	if (BaseScreen.uiScale > 0)
	    		cellSize = BaseScreen.uiScale * 30;
	    	if (MainCanvas.screenWidth < 176)
	    		cellSize = 15;
	    	// Rows are capped to fit above the soft keys; e.g. height 208, softKeyHeight 20 and
	    	// cellSize 30 give 188/30 = 6 rows.
	    	if (rows * cellSize > MainCanvas.screenHeight - MainCanvas.softKeyHeight)
	    		rows = (MainCanvas.screenHeight - MainCanvas.softKeyHeight) / cellSize;
	    }
	    
	    public final void setPendingIndex(int index, boolean direction) {
	        // Choosing the already selected cell again with direction true fires OK.
	        if (direction && pendingIndex == index && firstItem != null) {
	            firstItem.fire();
	        }
	        super.setPendingIndex(index, direction);
	        // Keeps the selected row visible; e.g. rows 7, scrollRow 0 and index 42 (row 8) give
	        // scrollRow 8-7+1 = 2.
	        if (pendingIndex / columns < scrollRow) {
	            scrollRow = pendingIndex / columns;
	        } else if (pendingIndex / columns >= scrollRow + rows) {
	            scrollRow = pendingIndex / columns - rows + 1;
	        }
	    }

	    
	    /**
	     * The server's item grid (-123): short n, n x short icon id. It opens over the current
	     * screen; OK sends the chosen cell back as -123.
	     */
	    public static void readBoard(java.io.DataInputStream in) throws java.io.IOException {
	        int[] cells = new int[in.readShort()];
	        for (int i = 0; i < cells.length; ++i) {
	            cells[i] = in.readShort();
	        }
	        MainCanvas.hideLoading();
	        // The dialog is activated first, then the scroller is configured for the new cells.
	        getInstance().open(MainCanvas.currentScreen);
	        getInstance().showBoard(cells);
	    }

	    public final void showBoard(int[] cells) {
	    	this.cells = cells;
	        // Content rows use cells.length / columns rounded up, so 12 cells in 5 columns give
	        // 3 rows. The view is 30 px shorter when unscaled.
	        MainCanvas.scroller.configure(MainCanvas.centerX - (cellSize * columns + 10) / 2+4, MainCanvas.centerY - cellSize * rows / 2, cellSize, cellSize, columns * cellSize, ((cells.length + columns - 1) / columns) * cellSize, cellSize * columns, cellSize * rows - (BaseScreen.uiScale == 0 ? 30 : 0), cells.length);
	    }


	public final void onShow() 
	{
		   super.onShow();
	    }

	    public final void tick() {
	        child.tick();
	    }

	    public final void paint(Graphics g) {
		        // Translation and clip are reset so the underlying overlay is drawn over the full
		        // screen.
		        g.translate(0, 0);
		        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
	    	child.paintOverlay(g);    	
	        // The frame is cellSize*columns+10 wide and centred; the scroller area starts 4 px
	        // inside its left edge.
	        MainCanvas.painter.drawFrame(g,  MainCanvas.centerX - (cellSize * columns + 10) / 2, MainCanvas.centerY - cellSize * rows / 2, cellSize * columns + 10, cellSize * rows, 0);
	        MainCanvas.painter.drawGrid(g, cellSize, columns, rows, scrollRow, pendingIndex, cells);
	        // Base painting runs last, so it lands on top of the grid.
	        super.paint(g);
	    }
}
