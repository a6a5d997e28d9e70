/*
 * Decodes server messages for a two-player board match, updates the shared Player records held by
 * CasinoMsgHandler and forwards board state to the MatchBoardScreen singleton. initialize() must
 * run before any message arrives. It sets the casino game type and page, registers the board
 * screen for room kind 2, and installs the single handler instance as CasinoMsgHandler's game
 * handler. handle() reads two leading bytes and drops the message unless CasinoMsgHandler says
 * they name the current table. Otherwise it switches on message.type and reads that message's
 * fields in a fixed order. Any exception while reading is printed, and the rest of that message is
 * ignored.
 */
import java.util.Vector;

public final class BoardGameHandler implements Handler  {
    
    /**
     * Single shared handler; initialize() registers it with CasinoMsgHandler.
     */
    private static BoardGameHandler instance = new BoardGameHandler();
    
    public static void initialize() {
        CasinoMsgHandler.gameType = 2;

        CasinoMsgHandler.pageIndex = 0;

        CasinoRoomScreen.setRoomName(2, MatchBoardScreen.getInstance());
        
        CasinoMsgHandler.instance.gameHandler = instance;
    }
    
    public final void handle(DataBuffer message) {
        try {
            // Both table bytes are consumed for every message type, so each case's reads start
            // after them.
            byte type = message.getDataInput().readByte();
            byte subType = message.getDataInput().readByte();
            
            // A message for another table returns here before any player or screen state changes.
            if (!CasinoMsgHandler.isCurrentTable(type, subType)) {
                return;
            }
            
            switch (message.type) {
            case 20: // game start
            {
            	  	// type is reused for a third byte that startGame receives; the table check has
            	  	// already used the first value.
            	  	type = message.getDataInput().readByte();
            		int roomID = message.getDataInput().readInt();
            		// The board is 64 bytes, read row by row: board[i][j] with i as the outer
            		// index.
            		byte[][] board = new byte[8][8];
            		for (int i=0;i<8;i++){
            			for (int j=0;j<8;j++){
            				board[i][j] = message.getDataInput().readByte();
            			}
            		}
            		// Exactly two player records follow: int id, short score, short boardX (also
            		// stored as homeX), short boardY and short homeY.
            		for (int i = 0; i < 2; i++) {
                        Player player = CasinoMsgHandler.getPlayer(message.getDataInput().readInt());
                        player.score = message.getDataInput().readShort();
                        player.offsetY = 0;
                        player.offsetX = 0;
                        player.boardX = player.homeX = message.getDataInput().readShort();
                        player.boardY = message.getDataInput().readShort();
                        player.homeY = message.getDataInput().readShort();
                        // Speed is doubled for the match; the results message (case 51) halves it
                        // again.
                        player.speed <<= 1;
                        player.playAnimation(4);
                    }
            			
            		MatchBoardScreen.getInstance().startGame(roomID,type,board);

            }
            break;
            case 21: // piece selected
            {
            		// Payload is the player id followed by the x and y bytes of the chosen piece.
            		int playerID = message.getDataInput().readInt();
            		byte x = message.getDataInput().readByte();
            		byte y = message.getDataInput().readByte();
            		MatchBoardScreen.getInstance().selectPiece(playerID, x, y);            	
            	
            }
            break;
            
            case 24: // board for a player
            {
            		int playerID = message.getDataInput().readInt();
            		// Same 8x8 row-by-row layout as the game-start board.
            		byte[][] board = new byte[8][8];
            		for (int i=0;i<8;i++){
            			for (int j=0;j<8;j++){
            				board[i][j] = message.getDataInput().readByte();
            			}
            		}
            		
            		MatchBoardScreen.getInstance().setBoardForPlayer(playerID, board);
            		            	
            	
            	
            }
            break;
            
            case 49: // turn change
            {
            		int playerID = message.getDataInput().readInt();
            		MatchBoardScreen.getInstance().startAiTurn(playerID);
            	
            }
            break;
            
            case 64: // piece moved
            {
            		// Each step takes three bytes, in this order: path byte, GridPoint index,
            		// piece type.
            		int stepCount = message.getDataInput().readByte();
            		byte[] path = new byte[stepCount];
            		GridPoint[] move = new GridPoint[stepCount];
            		for (int i=0; i<stepCount;i++){
            			move[i] = new GridPoint();
            			path[i] = message.getDataInput().readByte();
            			move[i].index = message.getDataInput().readByte();	
            			move[i].pieceType = (short)message.getDataInput().readByte();
            			
            		}
            		// After the steps come a scores byte and a count k of UTF result strings.
            		byte scores = message.getDataInput().readByte();
            		byte k = message.getDataInput().readByte();
            		
            		Vector results = new Vector();
            		String msg;
                    for (int i = 0; i < k; i++) {
                    	msg = message.getDataInput().readUTF();
                    	results.addElement(msg); 
                    }
            		
                    // Player records are applied before applyServerMove, so the screen sees the
                    // updated scores and offsets.
                    for (int i = 0; i < 2; i++) {
                        Player player = CasinoMsgHandler.getPlayer(message.getDataInput().readInt());
                        player.turnFlag = message.getDataInput().readByte();
                        player.score = message.getDataInput().readShort();
                        // The server sends absolute coordinates and these offsets are kept
                        // relative to the board position; e.g. boardX 40 and an incoming 52 give
                        // offsetX 12.
                        player.offsetX = (short)(message.getDataInput().readShort() - player.boardX);
                        player.offsetY = (short)(message.getDataInput().readShort() - player.boardY);
                        player.hasBonus = message.getDataInput().readBoolean();
                        // bonusReady becomes true if either player has a bonus; nothing here sets
                        // it back to false.
                        if (player.hasBonus) MatchBoardScreen.getInstance().bonusReady = true;    
                    }
                    
            		MatchBoardScreen.getInstance().applyServerMove(path, move, scores,results);
            		
            }
            break;
            case 71: // final board
            {

        		// Same 64-byte layout as the other boards; here each row is allocated separately.
        		byte[][] board = new byte[8][];
    			for (int i=0;i<8;i++) board[i] = new byte[8];
    			for (int i=0;i<8;i++){
    				for (int j=0;j<8;j++){
    					board[i][j] = message.getDataInput().readByte();
    				}
    			}
    			MatchBoardScreen.getInstance().loadBoard(board);    
            }
            break;

            case 51: // game results
            {
            		Vector s = new Vector();
            		for (int i = 0; i < 2; i++) {
            			// Each of the two entries is an int player id followed by an int point
            			// change.
            			int n = message.getDataInput().readInt(); 
            			int point = message.getDataInput().readInt();
            			Player player = CasinoMsgHandler.getPlayer(n);
            			// Integer division reverses the doubling done at game start; an odd speed
            			// loses its remainder.
            			player.speed /= 2;
                        player.timer = 0;
                        // The new money value is the player's current money[0] plus the point
                        // change.
                        player.setXu(player.money[0] + point);
                        // A player with zero points gets no floating number and no result line.
                        if (point != 0) {
                            MainCanvas.showFloatingNumber(point, player.posX, player.posY, 30);
                            String str = new StringBuffer().append(player.name).append(": ").toString();
                            if (point > 0) {
                                // A winner becomes selectedPlayer; if both players have positive
                                // points, the second one read is kept.
                                MatchBoardScreen.getInstance().selectedPlayer = player.id;
                                // e.g. name "A" and point 50 give "A: " + winLabel + "   +50" +
                                // currency.
                                str = new StringBuffer().append(str).append(GameTexts.winLabel).append("   +").append(point).append(GameTexts.currency).toString();
                            }
                            else {
                                str = new StringBuffer().append(str).append(GameTexts.loseLabel).append("  ").append(point).append(GameTexts.currency).toString();
                            }
                            
                            // Each result line is preceded by a "  " spacer entry, so the list
                            // holds two entries per player with nonzero points.
                            s.addElement("  ");
                            s.addElement(str);
                        }
            		}
                    MatchBoardScreen.getInstance().showResults(s);
  
            }
            break;
            
            }
        }
        catch (Exception e) {
        // Fields already applied before the failure, such as one player's score, stay as they were
        // set.
        e.printStackTrace();
        }
    }
}
