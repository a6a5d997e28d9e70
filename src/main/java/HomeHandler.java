/*
 * Dispatches home-screen server messages by their type byte, reading each payload from the
 * message's data input and passing the parsed values to MapEditor, HomePanel, the input dialog or
 * MessageRouter. register installs the one shared instance as the router's handler. Types without
 * a case are ignored. Any exception while reading, including a truncated payload or a negative
 * array size, is printed and dropped, so handling of that message ends before its consumer is
 * called.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HomeHandler implements Handler {

   /**
    * Shared instance that register hands to the router.
    */
   public static HomeHandler INSTANCE = new HomeHandler();

   public static void register() {
      // Stores the shared instance in the router's handler field.
      MessageRouter.getInstance().handler = INSTANCE;
   }

   /**
    * Fields are read back to back with no separators, so the order of reads in each case must
    * match the payload layout exactly.
    */
   public final void handle(DataBuffer message) {
      System.err.println(new StringBuffer().append("Home").append(message.type).toString());

      try {
         switch(message.type) {
         // -75 carries one int request id; the shared input dialog opens in mode 0 with a
         // SendTargetAction holding that id.
         case -75:
            int requestId = message.getDataInput().readInt();
            SendTargetAction action = new SendTargetAction(requestId);
            MainCanvas.inputDialog.show(GameTexts.promptText, action, 0);
            return;
         case -73:
            short terrain = message.getDataInput().readShort();
            int mapSize = message.getDataInput().readInt();
            // A negative size, or one larger than the bytes still available, ends handling before
            // allocating; for example, size 500 with 300 bytes left returns.
            if(mapSize < 0 || mapSize > message.getDataInput().available()) {
               return;
            }
            byte[] mapData = new byte[mapSize];
            message.getDataInput().read(mapData);
            MapEditor.getInstance().saveMapData(mapData, terrain);
            return;
         case -67:
            byte sceneryId = message.getDataInput().readByte();
            byte targetType = -1;
            short targetId = 0;
            Vector items = null;
            // sceneryId 0 carries a single target as a short id then a byte type; any other value
            // carries a counted list of players and leaves targetType -1 and targetId 0.
            if(sceneryId == 0) {
               targetId = message.getDataInput().readShort();
               targetType = message.getDataInput().readByte();
            } else {
               items = new Vector();
               // Each listed player is an int id followed by an owner byte; a negative count
               // leaves the list empty because the loop does not run.
               short itemCount = message.getDataInput().readShort();

               for(int i = 0; i < itemCount; ++i) {
                  Player item;
                  (item = new Player()).id = message.getDataInput().readInt();
                  item.owner = message.getDataInput().readByte();
                  items.addElement(item);
               }
            }

            MapEditor.getInstance().applyServerState(sceneryId, targetType, targetId, items);
            return;
         case -66:
            MapObject sceneryObject;
            (sceneryObject = new MapObject()).imageId = message.getDataInput().readShort();
            sceneryObject.posX = message.getDataInput().readByte();
            sceneryObject.posY = message.getDataInput().readByte();
            MapEditor.getInstance().removeObject(sceneryObject);
            return;
         case -65:
            // Loads the level and keeps a text trace of the parsed packet in the "debuglog" record store
            try {
               // The store is opened (created if absent) once the level is loaded, and each
               // completed message adds one record. On a negative layout count nothing is written.
               String log = new StringBuffer().append("\n=== Message -65 Handler - ").append(System.currentTimeMillis()).append(" ===\n").toString();
               byte mode = message.getDataInput().readByte();
               log = new StringBuffer().append(log).append("var18: ").append(mode).append("\n").toString();
               int levelId = message.getDataInput().readInt();
               log = new StringBuffer().append(log).append("var13: ").append(levelId).append("\n").toString();
               short count = message.getDataInput().readShort();
               log = new StringBuffer().append(log).append("Array length var5: ").append(count).append("\n").toString();
               if(count < 0) {
                  return;
               }
               // Each layout entry is sent as one signed byte and widened to short, so values lie
               // between -128 and 127.
               short[] layout = new short[count];
               log = new StringBuffer().append(log).append("Reading array var16: ").toString();

               int i;
               for(i = 0; i < count; ++i) {
                  layout[i] = (short)message.getDataInput().readByte();
                  log = new StringBuffer().append(log).append(layout[i]).toString();
                  if(i < count - 1) {
                     log = new StringBuffer().append(log).append(", ").toString();
                  }
               }

               log = new StringBuffer().append(log).append("\n").toString();
               byte theme = message.getDataInput().readByte();
               log = new StringBuffer().append(log).append("var21: ").append(theme).append("\n").toString();
               Vector objects = new Vector();
               // Only the layout count is checked for negatives; a negative object count simply
               // leaves the vector empty.
               count = message.getDataInput().readShort();
               log = new StringBuffer().append(log).append("Vector size var7: ").append(count).append("\n").toString();
               log = new StringBuffer().append(log).append("Reading nameDG objects:\n").toString();

               for(i = 0; i < count; ++i) {
                  MapObject obj;
                  (obj = new MapObject()).imageId = message.getDataInput().readShort();
                  // Byte positions are multiplied by 24, so a byte of 3 becomes 72 and a byte of 5
                  // becomes 120.
                  obj.posX = message.getDataInput().readByte() * 24;
                  obj.posY = message.getDataInput().readByte() * 24;
                  obj.colorIndex = message.getDataInput().readByte();
                  objects.addElement(obj);
                  log = new StringBuffer().append(log).append("Object ").append(i).append(":\n").toString();
                  log = new StringBuffer().append(log).append("  AB: ").append(obj.imageId).append("\n").toString();
                  log = new StringBuffer().append(log).append("  CB: ").append(obj.posX).append("\n").toString();
                  log = new StringBuffer().append(log).append("  CC: ").append(obj.posY).append("\n").toString();
                  log = new StringBuffer().append(log).append("  AC: ").append(obj.colorIndex).append("\n").toString();
               }

               Vector extras = MessageRouter.readPlayers(message);
               log = new StringBuffer().append(log).append("Got var24 vector from nameQV.AB()\n").toString();
               // The world is reset only after the whole payload has been parsed, so a read
               // failure earlier leaves the current world unchanged.
               World.getInstance().reset();
               MapEditor.getInstance().loadLevel(mode, levelId, layout, theme, objects, extras);
               log = new StringBuffer().append(log).append("=== Message -65 Handler Completed ===\n").toString();
               byte[] logData = log.getBytes();
               RecordStore logStore = RecordStore.openRecordStore("debuglog", true);
               logStore.addRecord(logData, 0, logData.length);
               logStore.closeRecordStore();
               return;
            } catch (RecordStoreException e) {
               System.out.println(new StringBuffer().append("Error writing debug log: ").append(e.toString()).toString());
               return;
            }
         case 51:
            HomePanel.getInstance();
            // The rest of the payload is parsed by HomeData and the result is opened in HomePanel.
            HomePanel.open(HomeData.parse(message));
            return;
         case -69:
            // The unit list (answer to -69): byte kind, UTF title, byte n, then per unit UTF name,
            // short icon, short resource id, UTF message, UTF path, int seconds, short second icon.
            byte kind = message.getDataInput().readByte();
            String title = message.getDataInput().readUTF();
            // The unit count is a signed byte, so at most 127 units; a negative count makes the
            // array allocation throw, and the outer catch swallows it.
            int units = message.getDataInput().readByte();
            String[] names = new String[units], messages = new String[units], paths = new String[units];
            short[] ids = new short[units], resourceIds = new short[units], secondIds = new short[units];
            int[] times = new int[units];
            for(int i = 0; i < units; ++i) {
               names[i] = message.getDataInput().readUTF();
               ids[i] = message.getDataInput().readShort();
               resourceIds[i] = message.getDataInput().readShort();
               messages[i] = message.getDataInput().readUTF();
               paths[i] = message.getDataInput().readUTF();
               times[i] = message.getDataInput().readInt();
               secondIds[i] = message.getDataInput().readShort();
            }
            MapEditor.getInstance().showUnitList(kind, title, names, ids, resourceIds, messages, paths, times, secondIds);
            return;
         // Any type without its own case does nothing.
         default:
            return;
         case 76:
            MessageRouter.showEventList(message);
            return;
         case 77:
            MessageRouter.showEventResult(message);
            // Uses break where the other cases return; both leave the switch and end handle the
            // same way.
            break;
         case -46:
            // -46 carries a dialog id and the entered text, both passed to MapEditor.
            short dialogId = message.getDataInput().readShort();
            String dialogInput = message.getDataInput().readUTF();
            MapEditor.getInstance().onDialogResult(dialogId, dialogInput);
            return;
         case -43:
            // -43 carries a count followed by that many definitions, each a UTF name, an int id
            // and an int amount; a negative count returns before allocating.
            short defCount = message.getDataInput().readShort();
            if(defCount < 0) {
               return;
            }
            ObjectDef[] defs = new ObjectDef[defCount];
            for(int i = 0; i < defCount; i++) {
                defs[i] = new ObjectDef();
                defs[i].name = message.getDataInput().readUTF();
                defs[i].id = message.getDataInput().readInt();
                defs[i].amount = message.getDataInput().readInt();
            }
            MapEditor.getInstance().setObjectDefs(defs);
            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
