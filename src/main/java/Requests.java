/**
 * The request sender for everything that is not a table game (GameMessages) or a home-editor
 * action (ActionMessages): login, farm, world, items, chat, forms.
 *
 * Command ids chosen for the messages the original code does not fix. None of them is used by
 * any other sender or handler in the client. Same number = request and its answer.
 * <pre>
 * id    dir            payload                                   meaning
 * -100  client->server UTF user, UTF password                    login (sendCredentials)
 * -100  server->client byte status; 0: int playerId,            login answer (MessageRouter)
 *                      int sessionId, UTF name, int xu,
 *                      int luong; else UTF reason
 * -101  server->client byte handlerId                            "get handler" (HandlerSwitcher.handleEvent)
 * -11   client->server int sessionId (ActionMessages, fixed)     after the login answer (startGame, sendClose);
 *                                                                a wrong id is answered with -102
 * -70   client->server int playerId (ActionMessages, fixed)      the player of the login answer enters the
 *                                                                world (startGame, sendSelectIndex); answer -101 [8]
 * -102  server->client UTF text                                  server notice (MessageFilter, showMessage)
 * -103  server->client int tabId, UTF user, UTF text             chat line (ChatScreen.addMessage, which passes it on to
 *                                                                MessageMonitor); tabId -1 = world chat, else the player id
 * -105  server->client UTF listKey, rest = list bytes            player/friend list (PlayerListScreen.parseList)
 * -106  server->client short n, n x (int id, UTF name)           online player ids (AccountIdUpdater)
 * -107  server->client UTF title, UTF content                    text form (HandlerSwitcher.showForm)
 * -108  server->client int itemId, byte type, byte n, n x UTF    item options (HandlerSwitcher.showItemList)
 * -109  server->client -                                         the arena's and the fishing replies' handler
 *                                                                (BattleHandler.install); sent before them
 * -110  client->server UTF form, UTF first, UTF second           form submit (submitForm); answer -102
 * -111  client->server short screenId, short arg               go to a world map/screen (changeZone), arg the zone (-1 the
 *                                                              first); a world map is answered by -96, -101 [9], then -97 per
 *                                                              player there; 21 (home) and 25 (farm) by their handlers
 *                                                              (25: 61, the player's own farm)
 * -113  client->server -                                       farm static data (requestFarm); answer 54/55/56, 60
 * -114  client->server int requestId                           open a pending item request (openRequest)
 * -115  client->server int itemId, byte type, byte index       item option chosen (sendItemChoice)
 * -116  client->server byte mode, byte n, n x short type       new character's look (sendCharacter); answer -100
 * -117  client->server int level, byte kind, int extra           item upgrade, one step (requestUpgrade 3 args)
 * -118  client->server UTF command                               typed command, e.g. "cho" = give (sendCommand(String))
 * -119  client->server int code, int arg, byte mode              repeated world command (sendCommand 3 args)
 * -120  client->server short slot                                slot choice (sendSlot)
 * -121  client->server int playerId                              item list (requestItems); the answer clears UseItemAction.connecting
 * -121  server->client int ownerId, short n x (short spriteId,   item list (GameController.readItems): the shop's templates, then
 *                      short frameIndex, short imageId, byte kind, what the owner holds; the player's own list opens the bag
 *                      byte level, UTF name, int xu, int luong,    (GridMenu.openRoot); answers -121 and a buy (-24 of a shop item)
 *                      UTF description), short m x (short id, short count)
 * -122  client->server short itemId, byte mode, byte slot        use an item (useItem, useItemInSlot; slot -1 = none)
 * -123  client->server int index                                 item grid cell chosen (selectItem, dispatch)
 * -123  server->client short n, n x short iconId                 an item grid to choose from (ItemGridDialog.readBoard)
 * -124  client->server byte flag, int target, short itemId       give/lend an item (transferItem)
 * -125  client->server short itemId, byte mode                   apply an item (applyItem)
 * -126  client->server int first, int second                     combine two items (combineItems)
 * -127  client->server byte kind, int arg                        close a crafting/slot view (sendClose)
 * -128  client->server short recipeId, int arg                   build a recipe (build)
 * -88   client->server short frameIndex, byte mode               use an inventory entry (sendRequest 2 args)
 * -89   client->server int amount                                money transfer amount (submitAmount)
 * -90   client->server byte state                                reset/set the session state (setState)
 * -91   client->server byte mode, byte tab                       help/info page (requestPage)
 * -91   server->client byte mode, UTF title, UTF text, byte n x  the page (Pages.read): no links opens it in TextScreen, links
 *                      (UTF label, byte type, int pageId, UTF    a menu of the page, its links (by type, Pages.read: LinkAction,
 *                      url, UTF number, UTF body)                LaunchAction, MessageAction, MidletCommandAction, CommandAction,
 *                                                                RequestPageAction) and the money transfer (AmountPicker)
 * -92   client->server byte index, bool value                    page flag (setFlag)
 * -96   server->client short mapId, short x, short y             the player is put on world map mapId at (x, y), x < 0 the map's
 *                                                                spawn point (World.readMap); answer to -111 and -93 (8/9) before
 *                                                                their -101; the client then sends its place as 124 with steps 0
 * -97   server->client int id, UTF name, short x, short y,      another player on the same map and zone (World.readPlayer): new
 *                      byte steps                                ones appear at (x, y), known ones are placed (steps 0) or walk
 *                                                                there; x < 0: the player left the map
 * -99   client->server short itemId, short angle                 lucky wheel spin (sendSpin)
 * -99   server->client int playerId, short offsetY, byte n, n x   spin prizes (LuckyWheelScreen.readSpinResult):
 *                      (byte flag, short kind, UTF label, int amount) flag 1 item, 2 gold, 3 xp, 4 gems
 * Farm (handler 10, ServerMessageHandler): each request uses the id of the answer it gets.
 * 61    client->server int ownerId                               open a farm (requestOpenLand); answer 61
 * 64    client->server int land, byte cell, short seedId          sow a plot, -1 clears it (requestPlant); answer 64 / 78
 * 66    client->server int land, byte cell                        harvest a plot (requestHarvest); answer 66
 * 78    client->server int land, short cell, short itemId         use a tool or feed on a plot or an animal
 *                                                                (requestUseItem); answer 78 / 79 / 65
 * 62    client->server short itemId, byte count, byte currency    farm shop buy, 1 coins 2 gems (sendItemRequest); answer 62/71, 75;
 *                                                                in a home the object placed next (PlaceBuyAction); answer 62 or -102
 * 63    client->server short itemId, short count                  sell stock (requestSell); answer 63
 * 73    client->server int land, byte objectId                    sell an animal (requestObjectAction); answer 73
 * 74    client->server int land, byte objectId                    collect an animal's drops (requestCollectCoin); answer 74
 * 70    client->server int land                                   buy the next plot (requestBuyLand); answer 70
 * 67    client->server short target                               leave the farm (requestLeave); answer "get handler"
 * 69    client->server int land, byte option                      answer a server question 69 (requestLandOption)
 * 72    client->server byte type, UTF text                        answer a server text prompt 72 (sendPromptAnswer)
 * 80/81/90/94 client->server byte mode, byte currency             plot upgrade / exchange / trade / swap; mode 0 asks the
 *                                                                price, mode 1 pays (requestUpgrade 2 args, requestExchange,
 *                                                                requestTrade, requestSwap); answers 80/81/90/94
 * 84/86/93 client->server byte mode                              city: start / speed up / skip the wait (requestStart,
 *                                                                requestSpeedUp, requestSkipWait); answers 84/86/93
 * 85, 87, 92, 95, 98 client->server -                            farm menus (open + send): 92 product done, 85 city drops
 * 96    client->server -                                          next farm (requestNext)
 * 91    client->server short productId                            start crafting a product (sendCraft); answer 91, then 92
 * 79    client->server int land, byte objectId, short itemId      put an item into a farm object (sendPlace); answer 79
 * 71    client->server byte animalType, byte currency             buy an animal, 1 coins 2 gems (sendFarmItemRequest); answer 71, 75
 * -95   client->server short itemId, byte count, byte index,      buy from a shop page (buyItem); answer 62, 75
 *                      byte slot
 * Casino (handler 3, CasinoMsgHandler; table requests go through GameMessages with the room and
 * table header bytes):
 * 99    server->client byte gameType, bool altMode, byte n,       room list (CasinoRoomScreen.setItems);
 *                      n x (byte room, byte group, byte players, byte seats)   4 13-card, 2 board, 1 10-card
 * 100   server->client byte room, byte table, byte seats,        table joined (TableScreen.players,
 *                      int hostId, seats x (int id, UTF name,     roomListener.onStart)
 *                      int money, bool ready)
 * 101   server->client byte room, byte table, byte seat, player  one seat changed (id -1 = left)
 *                      as in 100, int hostId
 * 102   server->client byte entries, byte offset, UTF title,     server question (ChoiceScreen); answer 8, or 9
 *                      byte n, n x (byte kind, UTF text)         for an answer of kind -1
 * 103   server->client byte room, byte table, int id, UTF text   table chat line
 * 16    client->server hdr, bool true                            host starts the game
 * 18    client->server hdr, UTF text                             table chat
 * 19    client->server hdr, int playerId                         host kicks a player
 * 63    client->server hdr                                       leave the table (sendCode(63))
 * 7     client->server byte roomId                               join a room (sendByteCommand); answer 99 with the room's
 *                                                                game, then 100
 * 28    client->server -                                         lobby menu "OK" (sendCancel); answer 102
 * 8     client->server byte entries, byte kind, UTF text         answer to 102 (SendOptionAction, SendSelectionAction)
 * 9     client->server hdr, UTF title                            the question sent back as it is (SendRequestAction)
 * 6     client->server -                                         lobby menu "Rời phòng" (sendPing); answer -101 [9]
 * 13-card game (hdr first, PROTOCOL §3.5): client 21 play, 49 pass, 53 deal ack; server 20, 21, 49, 51, 53, 54.
 * Match board (§3.6): client 21 swap, 64 cleared cells, 49 end of turn, 24 no move; server 20, 21, 24, 49, 64, 51.
 * 10-card game client (hdr first): 21 discard, 64 take, 65 lay down, 67 add to a laid set or run.
 * 10-card game answers (after room, table; CasinoMsgHandler.handleTileGame): 20 deal, 21 card
 * played, 24 card drawn, 49 turn, 50 move answer, 51 round result, 53/54 win, 64 take, 65 melds,
 * 67 add to meld, 71 rejoin, 72 watch.
 * -93   client->server byte featureId                            switch feature (post: 8 home, 9 world, 10 farm, 11 home editor,
 *                                                                12 the animal race); answer -101
 *                                                                (8/9: -96 and the map's players -97 first)
 * </pre>
 * -94   client->server byte soundId                              a sound's MIDI data (requestSound)
 * -94   server->client byte soundId, int n, n bytes MIDI         sound data (SoundManager.addSound)
 * Chat, friends, lists, battle (H7):
 * -18   client->server -                                         friend list (GameMessages.sendConfirm); answer -105 "friendlist"
 * 104   client->server byte action                               list follow-up action, 1 after the friend list
 *                                                                (ActionMessages.sendAction 1 arg); in the home
 *                                                                editor answered by -67 [1, n x (int id, byte home type)]
 * -87   client->server -                                         home editor's units (MapEditor popup 1); answer -67 [1, 0],
 *                                                                the client then loads the friend list and sends 104 [1]
 * -69   client->server int unitId                                a player in the home chosen (MapEditor 16, sendSelectInt)
 * -69   server->client byte kind, UTF title, byte n, n x (UTF     the unit list with timers (HomeHandler, showUnitList)
 *                      name, short icon, short resourceId, UTF
 *                      message, UTF path, int seconds, short icon)
 * 51    server->client UTF title, byte n, n x UTF                 the home's panel (HomePanel), answer to -75 [1, text, id]
 * 105   client->server int actionId, byte level, int row,        server list menu entry chosen (ActionMessages.sendAction
 *                      byte data                                 4 args, ServerActionItem); answer -105 or -102
 * 106   client->server UTF text                                  say on the map (sendChat 1 arg; auto chat)
 * 107   client->server int tabId, UTF text                       chat tab line, -1 world chat, else a player id (sendChat 2 args)
 * 108   client->server int tabId, UTF text                       report a chat ("hack") with the tab's lines (sendReport)
 * 109   client->server byte mode, UTF text                       text typed in the phone's text box (sendText 2 args)
 * 110   client->server UTF text                                  a line said (sendText 1 arg: the home's typed line, the
 *                                                                repeat tool's chat line, a server text form's answer)
 * 111   client->server short entryId                             a preset list entry chosen (sendChat(int))
 * 112   client->server int menuId, byte index, int count         NPC menu entry (sendRequest 3 args; auto fish)
 * 113   client->server -                                         battle history; answer 8 (BattleScreen)
 * 114   client->server byte slotId                               bounty on a battle lane; answer 5 (BattleScreen)
 * 1     client->server -                                         the animal race (handler 12, HandlerSwitcher); answer 2 (card), 9
 *                                                                (title), 1 (lanes, mode 0), later 1 (waves, mode 1), 10 (result)
 *                                                                (MessageHandler, PROTOCOL.md 3.3)
 * 115   client->server int code, int slot, byte mode             a list not yet cached (requestList); answer -105
 *                                                                with key "slot-mode-code"
 * 88    server->client int id, byte level, byte percent,         profile page (MessageRouter → BattleHandler case 88,
 *                      int points, short itemIcon (-1 none)      PlayerInfoItem); answer to 120 and to 105 "Hồ sơ"
 * Fishing (maps 13-16, KeyChallengeScreen; replies read by BattleHandler, PROTOCOL.md 3.7):
 * 86    client->server -                                         fish here (openCallMenu); answer -109, 57 [id, 2], 86 [bool ok,
 *                                                                UTF text if not ok]; 86 [true] casts (82)
 * 82    client->server -                                         cast; answer 82 [int id] (the line), later 91 [int id, short 0,
 *                                                                short type, byte n, n x (short len, PNG)] (the bite's keys)
 * 21    client->server 2 header bytes, byte n, n x byte key      the keys typed (GameMessages.sendByteArray; 1 left, 2 up,
 *                                                                3 right, 4 down); answer 84 [int id, short fish id | -1 lost]
 * 28    client->server -                                         after 84: go on (answer 86); line out: stop (answer 84 [id, 0],
 *                                                                57 [id, 0], then 86 [false, text]) (GameMessages.sendCancel)
 * 57    server->client int id, byte state                        a player's state (Arena.setFighterState): 2 fishing, 0 standing
 * Arena (BattleHandler, PROTOCOL.md 3.7): the stand-in holds its rounds on map 22, after the -111 that goes there:
 * -109, 51 per fighter (its card), then per attack 60 [byte n, n x byte fighter id] (turn order), 58 (the attack),
 * 93 [int fighter id, int health]; at the end -68 [byte kind, int value] (reward), -69 (battle over; its OK sends -111 [9])
 * Free ids for new requests (unused anywhere in the client): -98 (not -104),
 * 97, 116..119, 124..127. Add each new id to this table.
 */
public final class Requests extends PacketWriter {

    public static final byte LOGIN = -100;
    public static final byte SUBMIT_FORM = -110;
    public static final byte CHANGE_ZONE = -111;
    public static final byte REQUEST_FARM = -113;
    public static final byte OPEN_REQUEST = -114;
    public static final byte ITEM_CHOICE = -115;
    public static final byte CHARACTER = -116;
    public static final byte UPGRADE_ITEM = -117;
    public static final byte TEXT_COMMAND = -118;
    public static final byte REPEAT_COMMAND = -119;
    public static final byte SEND_SLOT = -120;
    public static final byte REQUEST_ITEMS = -121;
    public static final byte USE_ITEM = -122;
    public static final byte SELECT_ITEM = -123;
    public static final byte TRANSFER_ITEM = -124;
    public static final byte APPLY_ITEM = -125;
    public static final byte COMBINE_ITEMS = -126;
    public static final byte CLOSE_ITEM = -127;
    public static final byte BUILD = -128;
    public static final byte USE_FRAME = -88;
    public static final byte SUBMIT_AMOUNT = -89;
    public static final byte SET_STATE = -90;
    public static final byte REQUEST_PAGE = -91;
    public static final byte SET_FLAG = -92;
    public static final byte POST = -93;

    /** Session id from the login answer; sent back with -11 (ActionMessages.sendClose). */
    public static int currentId;

    private static Requests instance;

    public static Requests getInstance() {
        if (instance == null) {
            instance = new Requests();
        }
        return instance;
    }

    /** Writes an int (owner, player or land id) into the open packet. */
    public final void setTarget(int id) {
        writeInt(id);
    }

    public final void sendCredentials(String user, String password) {
        open(LOGIN);
        writeString(user);
        writeString(password);
        send();
    }

    public final void submitForm(String form, String first, String second) {
        open(SUBMIT_FORM);
        writeString(form);
        writeString(first);
        writeString(second);
        send();
    }

    public final void changeZone(int screenId, int arg) {
        open(CHANGE_ZONE);
        writeShort(screenId);
        writeShort(arg);
        send();
    }

    public final void requestFarm() {
        open(REQUEST_FARM);
        send();
    }

    public final void openRequest(int requestId) {
        open(OPEN_REQUEST);
        writeInt(requestId);
        send();
    }

    public final void sendItemChoice(int itemId, byte type, int index) {
        open(ITEM_CHOICE);
        writeInt(itemId);
        writeByte(type);
        writeByte(index);
        send();
    }

    /** The look picked on the character screen: mode, then the type of each slot. */
    public final void sendCharacter(int mode, java.util.Vector slots) {
        open(CHARACTER);
        writeByte(mode);
        writeByte(slots.size());
        for (int i = 0; i < slots.size(); i++) {
            writeShort(((ItemSlot) slots.elementAt(i)).type);
        }
        send();
    }

    /** One item-upgrade step (AutoUpgradeTask repeats it). */
    public final void requestUpgrade(int level, int kind, int extra) {
        open(UPGRADE_ITEM);
        writeInt(level);
        writeByte(kind);
        writeInt(extra);
        send();
    }

    /** A typed command such as "cho" (give). */
    public final void sendCommand(String command) {
        open(TEXT_COMMAND);
        writeString(command);
        send();
    }

    public final void sendCommand(int code, int arg, int mode) {
        open(REPEAT_COMMAND);
        writeInt(code);
        writeInt(arg);
        writeByte(mode);
        send();
    }

    public final void sendSlot(short slot) {
        open(SEND_SLOT);
        writeShort(slot);
        send();
    }

    public final void requestItems(int playerId) {
        open(REQUEST_ITEMS);
        writeInt(playerId);
        send();
    }

    public final void useItem(int itemId) {
        useItem(itemId, 1);
    }

    public final void useItem(int itemId, int mode) {
        useItemInSlot(itemId, mode, -1);
    }

    public final void useItemInSlot(int itemId, int mode, int slot) {
        open(USE_ITEM);
        writeShort(itemId);
        writeByte(mode);
        writeByte(slot);
        send();
    }

    public final void selectItem(int index) {
        dispatch(SELECT_ITEM, index);
    }

    /** Sends command id with one int. */
    public final void dispatch(byte command, int value) {
        open(command);
        writeInt(value);
        send();
    }

    public final void transferItem(int flag, int target, int itemId) {
        open(TRANSFER_ITEM);
        writeByte(flag);
        writeInt(target);
        writeShort(itemId);
        send();
    }

    public final void applyItem(int itemId, byte mode) {
        open(APPLY_ITEM);
        writeShort(itemId);
        writeByte(mode);
        send();
    }

    public final void combineItems(int first, int second) {
        open(COMBINE_ITEMS);
        writeInt(first);
        writeInt(second);
        send();
    }

    public final void sendClose(int kind, int arg) {
        open(CLOSE_ITEM);
        writeByte(kind);
        writeInt(arg);
        send();
    }

    public final void build(short recipeId, int arg) {
        open(BUILD);
        writeShort(recipeId);
        writeInt(arg);
        send();
    }

    public final void sendRequest(int frameIndex, int mode) {
        open(USE_FRAME);
        writeShort(frameIndex);
        writeByte(mode);
        send();
    }

    public final void submitAmount(int amount) {
        open(SUBMIT_AMOUNT);
        writeInt(amount);
        send();
    }

    public final void setState(int state) {
        open(SET_STATE);
        writeByte(state);
        send();
    }

    public final void requestPage(int mode, int tab) {
        open(REQUEST_PAGE);
        writeByte(mode);
        writeByte(tab);
        send();
    }

    public final void setFlag(int index, boolean value) {
        open(SET_FLAG);
        writeByte(index);
        writeByte(value ? 1 : 0);
        send();
    }

    /** Spins the lucky wheel of item itemId with the given angle (0..179); answer -99. */
    public final void sendSpin(short itemId, int angle) {
        open((byte) -99);
        writeShort(itemId);
        writeShort(angle);
        send();
    }

    // Farm requests (handler 10); ids in the table above.

    public final void requestOpenLand(int ownerId) {
        open((byte) 61);
        writeInt(ownerId);
        send();
    }

    public final void requestPlant(int land, int cell, int seedId) {
        open((byte) 64);
        writeInt(land);
        writeByte(cell);
        writeShort(seedId);
        send();
    }

    public final void requestHarvest(int land, int cell) {
        open((byte) 66);
        writeInt(land);
        writeByte(cell);
        send();
    }

    public final void requestUseItem(int land, int cell, int itemId) {
        open((byte) 78);
        writeInt(land);
        writeShort(cell);
        writeShort(itemId);
        send();
    }

    public final void sendItemRequest(short itemId, byte count, int currency) {
        open((byte) 62);
        writeShort(itemId);
        writeByte(count);
        writeByte(currency);
        send();
    }

    public final void requestSell(int itemId, int count) {
        open((byte) 63);
        writeShort(itemId);
        writeShort(count);
        send();
    }

    public final void requestObjectAction(int land, int objectId) {
        sendLandObject((byte) 73, land, objectId);
    }

    public final void requestCollectCoin(int land, int objectId) {
        sendLandObject((byte) 74, land, objectId);
    }

    private void sendLandObject(byte command, int land, int value) {
        open(command);
        writeInt(land);
        writeByte(value);
        send();
    }

    public final void requestBuyLand(int land) {
        open((byte) 70);
        writeInt(land);
        send();
    }

    public final void requestLeave(short target) {
        open((byte) 67);
        writeShort(target);
        send();
    }

    public final void requestLandOption(int land, int option) {
        sendLandObject((byte) 69, land, option);
    }

    public final void sendPromptAnswer(byte type, String text) {
        open((byte) 72);
        writeByte(type);
        writeString(text);
        send();
    }

    public final void requestUpgrade(int mode, int currency) {
        sendFarmPayment((byte) 80, mode, currency);
    }

    public final void requestExchange(int mode, int currency) {
        sendFarmPayment((byte) 81, mode, currency);
    }

    public final void requestTrade(int mode, int currency) {
        sendFarmPayment((byte) 90, mode, currency);
    }

    public final void requestSwap(int mode, int currency) {
        sendFarmPayment((byte) 94, mode, currency);
    }

    private void sendFarmPayment(byte command, int mode, int currency) {
        open(command);
        writeByte(mode);
        writeByte(currency);
        send();
    }

    public final void requestStart(int mode) {
        sendMode((byte) 84, mode);
    }

    public final void requestSpeedUp(int mode) {
        sendMode((byte) 86, mode);
    }

    public final void requestSkipWait(int mode) {
        sendMode((byte) 93, mode);
    }

    private void sendMode(byte command, int mode) {
        open(command);
        writeByte(mode);
        send();
    }

    public final void requestNext() {
        open((byte) 96);
        send();
    }

    /** Asks the server to switch to feature id (the HandlerSwitcher ids); it answers with -101. */
    public final void post(int featureId) {
        open(POST);
        writeByte(featureId);
        send();
    }

    /** Asks for the MIDI data of sound soundId; answer -94 goes to SoundManager.addSound. */
    public final void requestSound(byte soundId) {
        open((byte) -94);
        writeByte(soundId);
        send();
    }


    /** Sends command id with two ints (DispatchAction). */
    public final void dispatch(int command, int first, int second) {
        open((byte) command);
        writeInt(first);
        writeInt(second);
        send();
    }

    /** Switches to feature id with a text argument (-93 with a trailing UTF). */
    public final void post(int featureId, String text) {
        open(POST);
        writeByte(featureId);
        writeString(text);
        send();
    }


    // Farm requests of the crop-care, shop and craft actions; ids in the table above.

    /** Starts crafting product productId; the server answers 91 (the wait) and later 92. */
    public final void sendCraft(int productId) {
        open((byte) 91);
        writeShort(productId);
        send();
    }

    /** Puts item itemId into the farm object objectId (a pen or machine); answer 79. */
    public final void sendPlace(int land, int objectId, int itemId) {
        open((byte) 79);
        writeInt(land);
        writeByte(objectId);
        writeShort(itemId);
        send();
    }

    /** Buys one animal of the given type, currency 1 coins or 2 gems; answer 71, 75. */
    public final void sendFarmItemRequest(ItemInfo type, int currency) {
        open((byte) 71);
        writeByte(type.type);
        writeByte(currency);
        send();
    }

    /** Buys count of itemId from shop page index (slot -1 = none); answer 62, 75. */
    public final void buyItem(int itemId, byte count, int index, byte slot) {
        open((byte) -95);
        writeShort(itemId);
        writeByte(count);
        writeByte(index);
        writeByte(slot);
        send();
    }


    // Icon grid (GridMenu, GameController); ids picked from the free range:
    // 120 int playerId (profile/info), 121 byte action (26 = leave the target), 122 int entryId,
    // int targetId (-1 none) (server grid entry chosen), 123 byte index (shortcut chosen).

    /** Asks for a player's profile/info page. */
    public final void requestPlayerInfo(int playerId) {
        open((byte) 120);
        writeInt(playerId);
        send();
    }

    /** A grid action on the current target (26 leaves it). */
    public final void sendAction(int action) {
        open((byte) 121);
        writeByte(action);
        send();
    }

    /** A server grid entry was chosen, for the targeted player or -1. */
    public final void sendEntry(int entryId, int targetId) {
        open((byte) 122);
        writeInt(entryId);
        writeInt(targetId);
        send();
    }

    /** A grid shortcut was chosen. */
    public final void selectOption(int index) {
        open((byte) 123);
        writeByte(index);
        send();
    }

    /** The casino server's last question (ChoiceScreen title), answered as it is with message 9. */
    public static String pendingRequest = "";


    /**
     * 124 short x, short y, byte steps: the local player moves to (x, y) (MoveAction), steps 0:
     * stands there (World.enterMap); the server passes it on to the map's players as -97.
     */
    public static final byte MOVE = 124;

    /** Sends a queued position command: the point and a step count. */
    public final void enqueue(byte command, GridPoint point, int steps) {
        open(command);
        writeShort(point.column);
        writeShort(point.row);
        writeByte(steps);
        send();
    }


    // Chat, lists and battle (ids 106..115 in the table above).

    /** Says text on the map (auto chat). */
    public final void sendChat(String text) {
        open((byte) 106);
        writeString(text);
        send();
    }

    /** A line for chat tab tabId: -1 world chat, else the player with that id. */
    public final void sendChat(int tabId, String text) {
        open((byte) 107);
        writeInt(tabId);
        writeString(text);
        send();
    }

    /** Reports a chat: text holds the line typed and the tab's lines. */
    public final void sendReport(int tabId, String text) {
        open((byte) 108);
        writeInt(tabId);
        writeString(text);
        send();
    }

    /** Text typed in the phone's own text box. */
    public final void sendText(int mode, String text) {
        open((byte) 109);
        writeByte(mode);
        writeString(text);
        send();
    }

    /** A line said: the home's typed line, the repeat tool's chat line, a text form's answer. */
    public final void sendText(String text) {
        open((byte) 110);
        writeString(text);
        send();
    }

    /** A preset entry of a list was chosen. */
    public final void sendChat(int entryId) {
        open((byte) 111);
        writeShort(entryId);
        send();
    }

    /** An NPC menu entry: index of the entry, count of the goods asked for. */
    public final void sendRequest(int menuId, byte index, int count) {
        open((byte) 112);
        writeInt(menuId);
        writeByte(index);
        writeInt(count);
        send();
    }

    /** The history of the battle screen; answer 8. */
    public final void requestBattleHistory() {
        open((byte) 113);
        send();
    }

    /** Puts a bounty on a battle lane; answer 5. */
    public final void sendBounty(int slotId) {
        open((byte) 114);
        writeByte(slotId);
        send();
    }

    /** Asks for a list that is not cached yet; it comes back as -105 under "slot-mode-code". */
    public final void requestList(int slot, int mode, int code) {
        open((byte) 115);
        writeInt(code);
        writeInt(slot);
        writeByte(mode);
        send();
    }


    /** Buys one animal of this type (AutoPlay restocking): currency 1 coins, 2 gems. */
    public final void useItem(ItemInfo type, int currency) {
        sendItemRequest((short) type.type, (byte) 1, currency);
    }
}
