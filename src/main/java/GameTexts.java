/**
 * Holds the program's display texts, resource pack names and store keys as static constants,
 * grouped roughly by screen. Most arrays are read by position, so an entry's index is part of its
 * meaning. In two-row tables the rows are paired by column: image names with labels, or
 * in-progress messages with their done messages. The tutorial methods build a new array on every
 * call rather than sharing one. The single static block fills two slots of storeNames from other
 * arrays, so it depends on Java running static initializers from top to bottom.
 */
public final class GameTexts {
    /**
     * Two delimiter strings, a newline and the letter "q", picked by index; the order of the two
     * entries is what a caller relies on.
     */
    public static final String[] separators = {"\n", "q"};

    /**
     * A general wait notice, separate from the per-action progress texts such as
     * farmProgressMessages row 0.
     */
    public static final String waitText = "Chờ xíu...";

    /**
     * Row 0 has four care entries and row 1 five farm entries, so index 4 exists only in row 1 and
     * an index valid for one row is not always valid for the other.
     */
    public static final String[][] farmMenus = {
        {"Chăm sóc cây trồng", "Chăm sóc vật nuôi", "Chăm sóc smart", "Chăm sóc"},
        {"Cửa hàng", "Nhà kho", "Nhà bếp", "Gieo hạt lại", "Menu Team"}
    };

    /**
     * Same two-row shape as farmMenus, with four entries in row 0 and five in row 1; [0] of row 0
     * is the utilities entry and the other three are the auto features.
     */
    public static final String[][] utilityMenus = {
        {"Tiện ích", "Auto chat", "Auto kiss", "Auto click"},
        {"Sao chép", "Xem giờ", "Thức ăn", "Phòng game", "Đua thú"}
    };

    /**
     * Row 0 holds image file names and row 1 labels, paired by column; row 1 has six entries
     * against four images, so labels 4 and 5 have no image and reading row 0 at those indices
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final String[][] farmActions = {
        {"sauco.png", "bonphan.png", "thuhoach.png", "gieohat.png"},
        {"Diệt sâu cỏ", "Bón phân", "Thu hoạch", "Gieo hạt", "Tưới nước", "Làm đất"}
    };

    /**
     * Image names and labels, four of each, so every label index also has an image in row 0.
     */
    public static final String[][] animalActions = {
        {"choan.png", "chuabenh.png", "thuocbo.png", "ban.png"},
        {"Cho ăn", "Chữa bệnh", "Thuốc bổ", "Bán"}
    };

    /**
     * Five images and five labels paired by column; the last pair, with the coin image, is the
     * sell-all entry that follows the four single animal kinds.
     */
    public static final String[][] sellItems = {
        {"ga.png", "vit.png", "ca.png", "heo.png", "coin.png"},
        {"Bán gà", "Bán vịt", "Bán cá", "Bán heo", "Bán tất cả"}
    };

    /**
     * Both rows have seven entries, so one index picks an action for its running and finished
     * notices; row 0 [2] and [5] end with a space so a name can follow, and row 1 [4] ends by
     * asking whether to sow at once.
     */
    public static final String[][] farmProgressMessages = {
        {"Đang tưới nước...", "Đang làm đất...", "Đang gieo hạt ", "Đang diệt sâu cỏ...", "Đang thu hoạch...", "Đang bón phân ", "Đang chăm sóc tất cả..."},
        {"Đã tưới nước xong!", "Đã làm đất xong!", "Đã gieo hạt xong!", "Đã diệt sâu cỏ xong!", "Đã thu hoạch xong!\nGieo hạt luôn?", "Đã bón phân xong!", "Đã chăm sóc xong!"}
    };

    /**
     * Out-of-stock prompts; [1] ends with a space so the missing seed's name can follow, while the
     * other four are complete questions.
     */
    public static final String[] farmEmptyMessages = {
        "Kho đã hết giống!\nVào cửa hàng mua thêm?",
        "Hết giống rồi!\nMua thêm giống ",
        "Hết thuốc trừ sâu rồi!\nBạn có muốn mua thêm?",
        "Hết thuốc diệt cỏ rồi!\nBạn có muốn mua thêm?",
        "Kho đã hết phân bón\nBạn có muốn mua thêm?"
    };

	/**
	 * A short lowercase key rather than a display text.
	 */
	public static final String farmTag = "farm";
	
    /**
     * Notices for a care action that has nothing to do; [2] is the only one that ends in a
     * question, offering to harvest at once.
     */
    public static final String[] farmErrors = {
        "Cây không có sâu cỏ!",
        "Tất cả cây đều khỏe!",
        "Cây đã đến giờ thu hoạch!\nThu hoạch ngay không?",
        "Không có gì để thu hoạch!",
        "Không có việc để làm!"
    };

    public static final String logoutText = "Đăng xuất";

    /**
     * [0] asks the user to point at a character first, [1] reports no server reply and asks
     * whether to quit, [2] is a generic error.
     */
    public static final String[] copyErrors = {
        "Bạn cần phải chỉ vào nhân vật muốn sao chép!",
        "Server không trả lời!\nBạn có muốn thoát không?",
        "Có lỗi xảy ra!"
    };

    /**
     * Row 0 holds short states for one animal and row 1 longer progress and result notices, four
     * in each row; row 1 [3] offers to buy more food.
     */
    public static final String[][] feedMessages = {
        {"Không đói", "No bụng", "Hết thức ăn", "Chưa hỗ trợ"},
        {"Đang cho ăn...", "Đã cho ăn xong!", "Không cho ăn\nTất cả đều không đói", "Thức ăn không đủ!\nBạn có muốn mua thêm?"}
    };

    /**
     * Row 0 covers treating and tonic: running, done and not needed for each, with [3] ending in a
     * space for an appended value. Row 1 has seven per-illness results and out-of-medicine
     * prompts.
     */
    public static final String[][] treatMessages = {
        {"Đang chữa bệnh...", "Đã chữa bệnh xong!", "Không con nào bị bệnh\nTất cả đều khỏe", "Đang bơm thuốc bổ ", "Đã bơm thuốc bổ xong!", "Tất cả đều khỏe\nKhông cần thuốc bổ"},
        {"Khỏi tiêu chảy", "Hết thuốc tiêu chảy", "Khỏi cúm", "Hết thuốc cúm", "Đã bơm thuốc", "Hết thuốc bổ!\nBạn có muốn mua thêm?", "Không đủ thuốc!\nBạn có muốn mua thêm?"}
    };

    /**
     * [1] and [2] surround a count: "Đã bán " + 3 + " con!\nVào cửa hàng mua thêm?" gives the sold
     * line with the number in the middle. The trailing space of [1] and the leading space of [2]
     * keep the number apart from the words.
     */
    public static final String[] sellMessages = {
        "Đang bán chờ xíu...",
        "Đã bán ",
        " con!\nVào cửa hàng mua thêm?",
        "Em còn nhỏ",
        "Bơm thuốc bổ đã",
        "Bye bye T.T",
        "Không có gì để bán!"
    };

    /**
     * Button captions by index: [0] agree, [1] OK, [2] yes, [3] no, [4] cancel, [5] on, [6] off.
     * Reordering them changes every dialog that picks a caption by position.
     */
    public static final String[] dialogButtons = {
        "Đồng ý",
        "OK",
        "Có",
        "Không",
        "Hủy",
        "Bật",
        "Tắt"
    };

    /**
     * Row 0 serves auto chat and row 1 auto kiss. In row 0, [4] explains the input format, and its
     * sample in [5] separates messages with the two literal characters "/n", not a newline.
     */
    public static final String[][] autoChatTexts = {
        {
            "AutoChat", "Cài đặt AutoChat", "Đặt nội dung", "Hướng dẫn",
            "Mỗi tin nhắn kết thúc bằng /n\nVí dụ: hihi/nhaha/nhehe\nThời gian nghỉ tính bằng giây",
            "hihi/nhaha/nhehe", "Đã khởi động AutoChat", "AutoChat đã dừng lại", "Thời gian nghỉ", "Lưu cài đặt thành công!",
            "Bộ gõ máy",
            "Bộ gõ game"
        },
        {
            "Cài đặt Auto Kiss", "Đã khởi động Auto Kiss", "Auto Kiss đã dừng lại"
        }
    };

    /**
     * Six greeting lines, each shown whole; none ends with a space for an appended value.
     */
    public static final String[] greetings = {
        "Dậy sơm thế?",
        "Chúc buổi sáng tốt lành!",
        "Trưa rùi kìa",
        "Online vui vẻ!",
        "Không học bài à =.=",
        "Không ngủ à?"
    };

    // Auto reply and auto help texts
    public static final String[] autoReplyTexts = {
        "Bật auto trả lời",
        "Tắt auto trả lời",
        "Bật auto giúp đỡ",
        "Tắt auto giúp đỡ",
        "Auto trả lời đã khởi động",
        "Auto trả lời đã dừng lại",
        "Auto giúp đỡ đã khởi động",
        "Auto giúp đỡ đã dừng lại",
        "Bạn đã trả lời đúng ",
        " câu hỏi tiếng Anh !",
        "Bạn đã trả lời đúng ",
        " câu hỏi tiếng Việt !"
    };

    /**
     * Ends with a space so the unrecognised command can be appended directly.
     */
    public static final String unknownCommandText = "Unknow Command ";

    public static final String changeZoneText = "Chuyển khu";

    public static final String changeMapText = "Chuyển map";

    /**
     * [0]–[9] serve the setup screen, [10]–[12] are help lines and [13] notes that a time of 0
     * presses at once. [16] is a store key copied into storeNames, and the remaining entries are
     * notices plus a final settings label.
     */
    public static final String[] autoClickTexts = {
        "Cài đặt Auto Click",
        "Đặt phím",
        "Mã phím:Thời gian (Nhiều mã cách nhau bằng dấu \",\"):",
        "Quãng nghỉ (milli giây):",
        "Phím điều khiển (bật/tắt):",
        "Mã phím:",
        "Ấn phím này sau (giây):",
        "Lưu",
        "Hủy",
        "Lấy mã phím",
        "- Phím điều khiển để Bật hoặc Tắt Auto. Mã phím thường dùng: Gọi = -10, (*) = 42, (#) = 35",
        "- Quãng nghỉ là thời dừng để chống lag tính bằng milli giây (1s = 1000ms).",
        "- Mã phím:Thời gian => VD: -3:1,-4:5,-5:0 nghĩa là nhấn phím sang trái (-3) sau 1 giây => 5 giây sau thì nhấn sang phải (-4) => rùi ngay lập tức nhấn OK (-5) => 1 giây sau quay lại nhấn sang trái (-3) ...cứ tiếp tục như vậy.",
        "Bằng 0 sẽ ấn ngay khi tới lượt phím này",
        "Lỗi!",
        "Không được để trống!",
        "2.5.0autoclick",
        "Lưu cài đặt AutoClick thành công!",
        "Nhấn phím để lấy mã...",
        "Auto Click đã dừng lại!",
        "Có lỗi xảy ra.\nCài đặt AutoClick không hợp lệ!",
        "Có lỗi xảy ra.\nVui lòng kiểm tra lại cài đặt AutoClick!",
        "AutoClick chưa được cài đặt!",
        "AutoClick đã kích hoạt!",
        "Cài đặt"
    };

    /**
     * [0] is a lowercase key, not display text; [1] and [2] hold the same success notice, so
     * either index shows it.
     */
    public static final String[] npcTexts = {
        "npcstore",
        "Thêm NPC thành công!",
        "Thêm NPC thành công!",
        "Xóa D.S NPC",
        "Danh sách NPC đã bị xóa!",
        "D.Sách NPC",
        "Thêm NPC"
    };

    /**
     * [0] is a lowercase key, [1] the menu title and [2], [3] its two options.
     */
    public static final String[] speedModTexts = {
        "modspeed",
        "Speed vs Light",
        "Tốc độ",
        "Ánh sáng"
    };

    /**
     * Same layout as speedModTexts: a lowercase key at [0], then two menu labels.
     */
    public static final String[] staffTexts = {
        "listacc",
        "Thêm NV",
        "Chuyển NV"
    };

    /**
     * A separate constant from feedLabel ("Cho ăn"), so changing one leaves the other as it is.
     */
    public static final String feedText = "Cho ăn mày";

    /**
     * [0] starts with a space so it can follow a fish count; [1]–[3] are the on, not-on and off
     * notices, and [4], [5] are menu labels.
     */
    public static final String[] autoFishTexts = {
        " con",
        "Auto câu cá đã kích hoạt!",
        "Auto câu cá chưa được kích hoạt!",
        "Auto câu cá đã tắt!",
        "Bật AutoFish",
        "Auto Fish"
    };

    /**
     * [0] spells the 99-item limit into its text; [1] is the general too-many notice.
     */
    public static final String[] buyLimitTexts = {
        "Mua tối đa 99 vật phẩm!",
        "Số lượng mua quá nhiều!"
    };

    /**
     * [0] is a lowercase key, [1] the title, [2]–[4] the three typing modes and [5] the save
     * notice.
     */
    public static final String[] chatModeTexts = {
        "modchat",
        "Kiểu gõ TV",
        "Telex",
        "Vni",
        "Normal",
        "Lưu cài đặt thành công!"
    };

    /**
     * [3] and [4] surround a number of seconds: "Tự động kết nối lại sau " + 5 + " giây".
     */
    public static final String[] smartAutoTexts = {
        "smartauto",
        "Smart Auto",
        "Đang kết nối lại",
        "Tự động kết nối lại sau ",
        " giây"
    };

    /**
     * [1]–[9] start in lower case and end with "!", [12] ends with a space and [13] starts on a
     * new line, so they read as parts of one sentence. [14]–[22] are short menu labels, and [23],
     * [24] are start-notice parts.
     */
    public static final String[] autoJewelTexts = {
        "Auto Jewel",
        "bán Kim Cương Xanh!",
        "bán Ngọc Huyền Bí!",
        "mua Kim Cương Xanh bằng xu!",
        "mua Ngọc Huyền Bí bằng xu!",
        "mua Kim Cương Xanh bằng lượng!",
        "mua Ngọc Huyền Bí bằng lượng!",
        "ghép Kim Cương Hi Vọng!",
        "ghép Kim Cương Tím!",
        "đổi Ngọc Huyền Bí bằng điểm chuyên cần!",
        "Có lỗi xảy ra!",
        "Dừng",
        "Đang auto ",
        "\nBạn có muốn dừng lại không?",
        "Bán K.C.X",
        "Bán N.H.B",
        "Mua K.C.X (Xu)",
        "Mua N.H.B (Xu)",
        "Mua K.C.X (Lượng)",
        "Mua N.H.B (Lượng)",
        "Ghép K.C.H.V",
        "Ghép K.C.T",
        "Đổi N.H.B",
        "Bắt đầu ",
        "\nNếu bạn ra khỏi Khu Mua Sắm auto sẽ tự động dừng lại!",
        "Đã nạp menu Auto Jewel\nVào menu tiện ích để sử dụng!"
    };

    /**
     * [3] and [4] end in "+" before an appended count and [6] ends in "x" before a multiplier.
     * [13] is a store key copied into storeNames; the rest are labels and notices.
     */
    public static final String[] miscTexts = {
        "Tắt Auto",
        "Bật Auto",
        "Reset bộ đếm",
        "kcx: +",
        "nhb: +",
        "Rương đồ đã đầy!",
        "Combo x",
        "Thời gian nghỉ (ms)",
        "Auto Menu",
        "Khu mua sắm",
        "Thời gian nghỉ không hợp lệ!",
        "Thời gian chờ (ms)",
        "Thời gian chờ không hợp lệ!",
        "2.5.0diamond",
        "Bỏ hết NHB",
        "Bỏ hết KCX",
        "Cài đặt"
    };

    public static final String spinAnglePrompt = "Nhập góc quay:";

    /** Login and form checks: [0] first field empty, [1] second field empty. */
    public static final String[] formErrors = {
        "Chưa nhập tài khoản!",
        "Chưa nhập mật khẩu!"
    };

    /**
     * Login form captions; connectionLost covers a dropped link and connectFailed a connect that
     * never succeeded.
     */
    public static final String userLabel = "Tài khoản:";
    public static final String passwordLabel = "Mật khẩu:";
    public static final String loginLabel = "Đăng nhập";
    public static final String exitLabel = "Thoát";
    public static final String connectionLost = "Mất kết nối với máy chủ!";
    public static final String connectFailed = "Không thể kết nối tới máy chủ!";

    /** HandlerSwitcher.showForm entries. */
    public static final String inputLabel = "Nhập";
    public static final String okLabel = "OK";

    /** Character look screen (ItemSelectScreen): soft key, confirm menu title and its two entries. */
    public static final String commandLabel = "Xong";
    /**
     * Title of the confirm menu whose two entries follow as firstChoice and secondChoice.
     */
    public static final String choiceTitle = "Tạo nhân vật";
    public static final String firstChoice = "Đồng ý";
    public static final String secondChoice = "Vào game";

    /** Soft-key and dialog labels. */
    public static final String yesLabel = "Có";
    public static final String noLabel = "Không";
    public static final String closeLabel = "Đóng";
    public static final String selectLabel = "Chọn";
    public static final String cancelLabel = "Hủy";
    public static final String backLabel = "Quay lại";
    public static final String deleteLabel = "Xóa";

    /** Currency units after an amount: coins and gems. */
    public static final String coinUnit = "xu";
    /**
     * Unlike currencySuffix further down, it has no leading space, so a caller must add the gap
     * itself.
     */
    public static final String gemUnit = "lượng";


    /** RMS store names read by index: [13] the auto-diamond store, [16] the auto-click store. */
    public static final String[] storeNames = new String[17];

    static {
        // Java runs static initializers in textual order, so miscTexts and autoClickTexts,
        // declared above, are already filled here; above them this block would copy null. The
        // other fifteen of the seventeen slots stay null.
        storeNames[13] = miscTexts[13];
        // Index 16 is the last slot of the 17-element array, and the one named in storeNames' own
        // comment for the auto-click store.
        storeNames[16] = autoClickTexts[16];
    }

    /** The text pack (a ResourcePack under resourcePath()) and its entry names: [1] the text entry. */
    public static final String languageFile = "/lang";
    /**
     * Read by index: [0] names the image entry of the pack.
     */
    public static final String[] resourceNames = {"image", "text"};

    /**
     * The prefix of every resource path: empty, so the images and packs sit at the jar root
     * ("/on/logo.on"; a pack name without a slash, as "avatarSV", is found from the root too).
     */
    public static String resourcePath() {
        return "";
    }

    /** Item, inventory and amount screens. */
    public static final String CONFIRM_RESET = "Bạn có chắc muốn đặt lại không?";
    /** The money transfer entry of a page menu (AmountPicker). */
    public static final String transferLabel = "Chuyển tiền";
    /**
     * Holds the same text as useItemPrompts[0], but as its own constant, so editing one does not
     * change the other.
     */
    public static final String CONFIRM_USE = "Bạn có muốn sử dụng vật phẩm này?";
    public static final String MENU_LIST = "Danh sách";
    /**
     * Ends with ": " so the amount can follow directly, as in balanceLabel + 500 + currencySuffix
     * giving "Số dư: 500 xu".
     */
    public static final String balanceLabel = "Số dư: ";
    /** Follows an amount of coins, with the leading space. */
    public static final String currencySuffix = " xu";
    public static final String priceLabel = "Giá: ";
    public static final String detailLabel = "Chi tiết: ";
    /** [0] the owner line of an item's details. */
    public static final String[] infoLabels = {"Chủ sở hữu: "};
    /**
     * kindTenPrefix and kindTwentyPrefix carry the same texts as shirtLabel and trousersLabel
     * below.
     */
    public static final String kindTenPrefix = "Áo: ";
    public static final String kindTwentyPrefix = "Quần: ";
    public static final String shirtLabel = "Áo: ";
    public static final String trousersLabel = "Quần: ";
    public static final String accessoryLabel = "Phụ kiện: ";
    public static final String specialLabel = "Đặc biệt: ";
    public static final String labelCondition = "Độ bền: ";
    public static final String labelDescription = "Mô tả: ";
    /**
     * labelPosition and positionLabel both hold the price prefix, the same text as priceLabel.
     */
    public static final String labelPosition = "Giá: ";
    public static final String positionLabel = "Giá: ";
    /** Item info rows: [0] name, [1] amount, [2] grade. */
    public static final String[] labels = {"Tên", "Số lượng", "Cấp"};
    /**
     * Unlike the prefixes above, requiredItemLabel and timeLabel have no trailing colon or space.
     */
    public static final String requiredItemLabel = "Cần";
    public static final String timeLabel = "Thời gian";
    /** Follows an item count, with the leading space. */
    public static final String unitSuffix = " cái";
    /** UseItemCheckAction prompts by mode. */
    public static final String[] useItemPrompts = {
        "Bạn có muốn sử dụng vật phẩm này?",
        "Bạn có muốn trang bị vật phẩm này?",
        "Bạn có muốn tháo vật phẩm này?"
    };

    /** Category list (CategoryListScreen). */
    public static final String menuPack = "/menu";
    public static final String titleText = "Chủ đề";
    public static final String headerText = "Xin chào";
    public static final String updateLabel = "Cập nhật";
    public static final String loadingText = "Đang tải dữ liệu...";
    public static final String startingText = "Đang bắt đầu...";
    /**
     * The \n splits the notice over two lines.
     */
    public static final String loadErrorText = "Không tải được dữ liệu!\nVui lòng thử lại sau.";

    /** Tutorial box: the blinking label of the centre soft key. */
    public static final String nextLabel = "Tiếp";
    /** The utility menu entry that starts the tutorials again (TutorialDialog.resetAll). */
    public static final String tutorialLabel = "Hướng dẫn tân thủ";

    /**
     * Tutorial texts. Each row is one step and each string of a row one page of the box; the
     * step counts match the targets in TutorialDialog.
     */
    public static String[][] mapTutorial() {
        // Each call builds a new array, so a caller that edits the returned rows changes only its
        // own copy. There are six steps, and only the first has two pages.
        return new String[][] {
            {"Đây là bản đồ thế giới.", "Chọn một khu vực để đi tới đó."},
            {"Đây là nông trại của bạn. Hãy ghé thăm thường xuyên nhé!"},
            {"Khu mua sắm: mua quần áo và vật phẩm."},
            {"Thành phố: nơi gặp gỡ bạn bè."},
            {"Phòng game: chơi cùng mọi người."},
            {"Bạn đã biết cách dùng bản đồ. Chúc bạn vui vẻ!"}
        };
    }

    public static String[][] fieldTutorial() {
        // Three steps; only the first has two pages.
        return new String[][] {
            {"Chào mừng bạn!", "Dùng phím điều hướng hoặc chạm màn hình để di chuyển."},
            {"Hãy đi tới chỗ mũi tên chỉ."},
            {"Tốt lắm! Tiếp tục đi theo mũi tên."}
        };
    }

    public static String[][] secondFieldTutorial() {
        // Same shape as fieldTutorial: three steps, with two pages only in the first.
        return new String[][] {
            {"Đây là khu vực mới.", "Mũi tên sẽ chỉ đường cho bạn."},
            {"Hãy đi tới chỗ mũi tên chỉ."},
            {"Sắp xong rồi, cố lên!"}
        };
    }

    public static String[][] screenTutorial() {
        // Four steps; the first has two pages.
        return new String[][] {
            {"Đây là nông trại của bạn.", "Chọn ô đất để trồng cây."},
            {"Cây cần được tưới nước và diệt sâu cỏ."},
            {"Khi cây chín, hãy thu hoạch để nhận xu."},
            {"Vào cửa hàng để mua thêm hạt giống."}
        };
    }

    public static String[][] hints() {
        // Three hints, each a single page.
        return new String[][] {
            {"Mẹo: nhấn phím menu để mở các chức năng."},
            {"Mẹo: chăm sóc nông trại mỗi ngày để nhận thêm xu."},
            {"Mẹo: kết bạn để cùng nhau chơi vui hơn."}
        };
    }

    public static String[][] cityTutorial() {
        // Seven steps; only the first has two pages.
        return new String[][] {
            {"Đây là nông trại của bạn.", "Các ô đất dùng để trồng cây."},
            {"Chọn ô đất rồi chọn hạt giống để gieo."},
            {"Mua thêm đất để mở rộng nông trại."},
            {"Chuồng nuôi: nơi chăm sóc vật nuôi."},
            {"Bảng tên: nông trại này là của bạn."},
            {"Thông tin thành phố: cấp độ và thời gian chờ."},
            {"Chuồng gà: nơi vật nuôi nhỏ sống."}
        };
    }

    public static String[][] tradeTutorial() {
        // Two steps; the first has two pages.
        return new String[][] {
            {"Đây là khu giao dịch.", "Chọn người bán để xem hàng."},
            {"Chọn món hàng và xác nhận để mua."}
        };
    }

    public static String[][] questTutorial() {
        // Five steps; only the first has two pages.
        return new String[][] {
            {"Bạn có nhiệm vụ mới!", "Hoàn thành nhiệm vụ để nhận thưởng."},
            {"Đầu tiên, hãy tới đây."},
            {"Tiếp theo, hãy tới chỗ này."},
            {"Cuối cùng, tới nơi mũi tên chỉ."},
            {"Bạn đã hoàn thành nhiệm vụ!"}
        };
    }

    public static String[] tutorialEnd() {
        // A one-dimensional array of two strings, unlike the step tables above.
        return new String[] {"Hướng dẫn đã kết thúc.", "Chúc bạn chơi game vui vẻ!"};
    }


    /** Settings screen: title, then per row {label for 0, label for 1, row name}; row 2 shows the volume number, row 4 is the language. */
    public static final String settingsTitle = "Cài đặt";
    /**
     * Five rows of three entries each; in row 4, 0 picks Vietnamese and 1 picks English.
     */
    public static final String[][] settingLabels = {
        {"Hỏi", "Tự phát", "Âm thanh"},
        {"Hiện", "Ẩn", "Bong bóng chat"},
        {"", "", "Âm lượng"},
        {"Tắt", "Bật", "Hiện tên"},
        {"Tiếng Việt", "English", "Ngôn ngữ"}
    };

    /** Sound menu: [0] low, [1] loud, [2] medium volume; settingsLabel turns sounds off. */
    public static final String[] soundLabels = {"Âm lượng nhỏ", "Âm lượng to", "Âm lượng vừa"};
    public static final String settingsLabel = "Tắt âm thanh";


    /** The world screen's left soft key. */
    public static final String menuLabel = "Menu";


    /** The game name on the title screen when its image is missing. */
    public static final String gameTitle = "2.5.0";

    /** Farm screen (LandScreen, ServerMessageHandler, InfoPanel). Prefixes end in a space where a value follows. */
    public static final String allDoneMessage = "Đã chăm sóc xong tất cả!";
    public static final String careLabel = "Chăm sóc";
    public static final String cellMenuTitle = "Ô đất";
    public static final String cityMapLabel = "Bản đồ";
    /**
     * Has no trailing space, so a caller that appends a value supplies its own gap.
     */
    public static final String confirmPrefix = "Bán";
    public static final String doneText = "Thu hoạch";
    public static final String dropsLabel = "Nhận quà";
    public static final String emptyCellMessage = "Ô đất chưa có cây!";
    public static final String feedLabel = "Cho ăn";
    public static final String firstNeedText = "Bẩn quá";
    public static final String secondNeedText = "Bị bệnh";
    public static final String hungryText = "Đói bụng";
    public static final String lowHealthText = "Yếu quá";
    public static final String firstOptionLabel = "Đồng ý";
    public static final String secondOptionLabel = "Từ chối";
    public static final String goHomeMessage = "Bạn có muốn về nhà không?";
    public static final String growingCellMessage = "Cây đang lớn!";
    public static final String healLabel = "Bồi bổ";
    /**
     * imagePack and landImagePack start with "/" and, with the empty resourcePath prefix, resolve
     * from the jar root.
     */
    public static final String imagePack = "/image";
    public static final String landImagePack = "/land";
    public static final String inputPrompt = "Nhập nội dung:";
    public static final String invalidCellMessage = "Không chọn được ô đất này!";
    public static final String itemMissingText = "Không có vật phẩm cần dùng!";
    public static final String itemsTab = "Vật phẩm";
    public static final String landNotFoundMessage = "Không tìm thấy nông trại!";
    public static final String leaveMessage = "Bạn có muốn rời nông trại?";
    public static final String noFertilizerMessage = "Hết phân bón!";
    public static final String noSeedsMessage = "Bạn không có hạt giống!";
    public static final String noToolMessage = "Không có dụng cụ phù hợp!";
    public static final String noneLeftMessage = "Đã hết!";
    public static final String notOwnerMessage = "Đây không phải nông trại của bạn!";
    /**
     * Ends with a space so the name of the missing item can follow.
     */
    public static final String outOfItemPrefix = "Hết ";
    /**
     * payWithXu and payWithLuong form a pair of payment choices, coins or gems.
     */
    public static final String payWithXu = "Trả bằng xu";
    public static final String payWithLuong = "Trả bằng lượng";
    public static final String productsTab = "Sản phẩm";
    public static final String readyLabel = "Nhận";
    public static final String waitingLabel = "Đang chờ";
    public static final String refreshLabel = "Làm mới";
    public static final String removeConfirmMessage = "Cây đang lớn, bạn có chắc muốn xóa?";
    public static final String removeLabel = "Xóa";
    public static final String sellLabel = "Bán";
    public static final String sellTab = "Bán";
    public static final String shopTab = "Cửa hàng";
    public static final String stockTab = "Kho";
    public static final String specialTab = "Đang làm";
    /**
     * Ends with a space so a sold count can follow.
     */
    public static final String soldPrefix = "Đã bán được ";
    /**
     * typeOnePrefix, typeTwoPrefix and specialPrefix name the three animal products: eggs,
     * feathers and milk.
     */
    public static final String typeOnePrefix = "Trứng";
    public static final String typeTwoPrefix = "Lông";
    public static final String specialPrefix = "Sữa";
    public static final String upgradeLabel = "Nâng cấp";
    public static final String waitLabel = "Tăng tốc";
    public static final String farmMusicTitle = "Nhạc nông trại";

    /** Label of the menu soft key after a ready/confirm/start action (MainCanvas.setMenu). */
    public static final String menuSetting = "Cài đặt";

    /** SlotView rows: body type 1, body type 2, style. */
    public static final String[] lookLabels = {"Dáng 1", "Dáng 2", "Kiểu"};


    /** Farm shop, stock and care-menu texts (actions and menu items). */
    public static final String amountPrompt = "Nhập số lượng:";
    /**
     * quantityLabel, totalLabel and timePrefix end with ": " so a number follows directly.
     */
    public static final String quantityLabel = "Số lượng: ";
    public static final String totalLabel = "Tổng: ";
    public static final String timePrefix = "Thời gian: ";
    public static final String timeSuffix = "";
    public static final String productLabel = "Sản phẩm";
    public static final String valueLabel = "Giá bán";
    /** Item info rows: name, price, description. */
    public static final String[] detailLabels = {"Tên", "Giá", "Mô tả"};
    /**
     * Names key 5 as the select key in the info footer.
     */
    public static final String infoFooter = "Nhấn 5 để chọn";
    public static final String missingItemText = "Thiếu ";
    public static final String productMissingText = "Không có thức ăn phù hợp!";
    public static final String animalCollectedText = "Đã thu hoạch xong!";
    /** Care tour options, commands 10, 8 and 9: start, stop, next animal. */
    public static final String listOptionFirst = "Bắt đầu chăm sóc";
    /**
     * With listOptionFirst, these are the stop and next-animal options of the care tour.
     */
    public static final String listOptionSecond = "Dừng chăm sóc";
    public static final String listOptionThird = "Con tiếp theo";

    /** Casino lobby and tables (CasinoRoomScreen, TableScreen and the three table games). */
    public static final String menuText = "Menu";
    public static final String selectText = "Chọn";
    public static final String okText = "OK";
    public static final String backText = "Quay lại";
    public static final String leaveText = "Rời phòng";
    public static final String joinText = "Vào bàn";
    public static final String roomLabel = "Phòng";
    public static final String groupLabel = "Nhóm";
    /** Room list titles by game: [0] 13-card game, [1] 10-card game, [2] match board. */
    public static final String[] roomNames = {"Tiến lên", "Phỏm", "Kim cương"};
    /**
     * Same order as roomNames, with " (VIP)" added, so one game index picks both titles.
     */
    public static final String[] altRoomNames = {"Tiến lên (VIP)", "Phỏm (VIP)", "Kim cương (VIP)"};
    public static final String playLabel = "Đánh";
    public static final String continueLabel = "Tiếp tục";
    public static final String startLabel = "Bắt đầu";
    public static final String kickLabel = "Đuổi";
    public static final String playersLabel = "Người chơi";
    public static final String chatLabel = "Chat";
    public static final String leaveLabel = "Rời bàn";
    public static final String readyTag = "Sẵn sàng";
    public static final String hostLabel = "Chủ bàn";
    public static final String skipLabel = "Bỏ lượt";
    public static final String skipPrompt = "Bạn muốn bỏ lượt?";
    public static final String waitingText = "Đang chờ...";
    /**
     * The notice names the three of spades in its text.
     */
    public static final String selectMoreText = "Phải đánh cả lá 3 bích!";
    public static final String invalidPlayText = "Bài đánh không hợp lệ!";
    /**
     * Starts with a space so it follows a player's name directly.
     */
    public static final String handStartSuffix = " đi trước";
    /**
     * Ends with a space so a round number can follow.
     */
    public static final String roundPrefix = "Ván ";
    public static final String roundOverText = "Hết ván!";
    /** Combination names of the 13-card game, by CardRules type. */
    public static final String[] typeNames = {"Rác", "Sảnh", "Đôi", "Sám cô", "Ba đôi thông", "Bốn đôi thông", "Tứ quý"};
    public static final String winLabel = "Thắng";
    public static final String loseLabel = "Thua";
    /**
     * currency and goldUnit hold the same " xu" text with a leading space, so both follow an
     * amount directly.
     */
    public static final String currency = " xu";
    public static final String goldUnit = " xu";
    /**
     * boardResources and handImageName start with "/" like the other pack names.
     */
    public static final String boardResources = "/board";
    public static final String handImageName = "/hand";
    /** 10-card game: soft keys take (30), leave (31) and lay down (32), and its notices. */
    public static final String LABEL_PLAY = "Ăn";
    public static final String LABEL_LEAVE = "Rời bàn";
    public static final String LABEL_PASS = "Hạ";
    /**
     * The limits, at most 5 cards and at least 2, are written into the texts themselves.
     */
    public static final String MSG_TOO_MANY_CARDS = "Chọn tối đa 5 lá bài!";
    public static final String MSG_SELECT_MORE = "Chọn ít nhất 2 lá bài!";
    public static final String MSG_INVALID_MELD = "Phỏm không hợp lệ!";
    public static final String MSG_NOT_YOUR_TURN = "Chưa đến lượt bạn!";
    public static final String MSG_TOO_MANY_SELECTED = "Chỉ được chọn 1 lá bài!";
    public static final String MSG_NONE_SELECTED = "Bạn chưa chọn lá bài!";
    public static final String MSG_CANNOT_DISCARD = "Không đánh được lá này!";
    public static final String MSG_DRAW_FAILED = "Không bốc được bài!";
    public static final String MSG_MELD_FAILED = "Hạ bài không thành công!";
    /**
     * The five result words below are short tags shown next to a player, not full sentences.
     */
    public static final String MSG_SCORE_INVALID = "Móm";
    public static final String MSG_WINNER = "Thắng";
    public static final String MSG_LOSER = "Thua";
    public static final String MSG_INSTANT_WIN = "Ù";
    public static final String MSG_INSTANT_LOSE = "Đền";

    /** The unit after a table score. */
    public static String scoreUnit() {
        // Returned without a leading space, unlike detailSuffix, so the caller adds the gap.
        return "điểm";
    }

    /** Shown after a fighter's name on the match board. */
    public static String levelText() {
        // Returns the short level tag with no spacing of its own.
        return "Lv";
    }

    /** Shown after a player's name at the 10-card table. */
    public static String nameSuffix() {
        return "";
    }

    /** Server questions (ChoiceScreen). */
    public static final String pageLabel = "Trang";
    /**
     * Prompt for typing a position to jump to when paging.
     */
    public static final String pagePrompt = "Nhập vị trí:";

    /** Lucky wheel. */
    public static final String wheelPack = "/wheel";
    public static final String spinLabel = "Quay";
    /**
     * A lowercase tag for items with no expiry.
     */
    public static final String permanentTag = "vĩnh viễn";

    /** Option rows (OptionItem). */
    public static final String changeLabel = "Đổi";

    /** Home editor (MapEditor and its actions). */
    public static final String placeLabel = "Đặt";
    public static final String pickLabel = "Chọn";
    public static final String doneLabel = "Xong";
    public static final String editLabel = "Sửa";
    public static final String buildLabel = "Xây dựng";
    public static final String rotateLabel = "Xoay";
    public static final String moveLabel = "Di chuyển";
    public static final String itemLabel = "Đồ vật";
    public static final String infoLabel = "Sàn nhà";
    public static final String clearLabel = "Sắp xếp";
    public static final String objectLabel = "Đồ đạc";
    public static final String otherLabel = "Nhà khác";
    public static final String unitLabel = "Menu";
    public static final String unitsLabel = "Thú nuôi";
    public static final String listLabel = "Danh sách";
    public static final String titleLabel = "Tên nhà";
    public static final String promptText = "Nhập nội dung:";
    /**
     * Title of the house editing panel whose rows are in panelSubtitle.
     */
    public static final String panelTitle = "Sửa nhà";
    /** Option panel rows, two lines each: items (6), floor (7), arranging (8). */
    public static final String[][] panelSubtitle = {{"Đồ vật", ""}, {"Sàn nhà", ""}, {"Sắp xếp", ""}};
    /**
     * Placement failure notices: no valid spot, not enough free space, or the same object already
     * there.
     */
    public static final String cannotPlaceMsg = "Không đặt được ở đây!";
    public static final String noSpaceMsg = "Không đủ chỗ trống!";
    public static final String alreadyPlacedMsg = "Ở đây đã có vật này!";
    public static final String noSelectionMsg = "Chưa chọn đồ vật nào!";
    /**
     * Asks before an object is put away rather than deleted.
     */
    public static final String confirmRemoveMsg = "Bạn có muốn cất đồ vật này?";
    public static final String noUnitsMsg = "Không có thú nuôi!";


    /** World: zone list entries ("Khu 1"...), offline notice, the vehicle and effects packs, sound. */
    public static final String zonePrefix = "Khu ";
    public static final String noConnectionMessage = "Chưa kết nối tới máy chủ!";
    public static final String launcherPack = "/vehicle";
    public static final String effectsPack = "/effects";
    public static final String soundTitle = "Âm thanh";

    /** Level choice (SelectLevelAction): "Đang vào " + the name. [0] home, [1..6] areas, [7] farm. */
    public static final String dialogPrefix = "Đang vào ";
    /** The Utilities entry that opens the level choice (LevelListAction). */
    public static final String levelListLabel = "Khu vực";
    /**
     * Worked case: dialogPrefix + levelNames[7] gives "Đang vào Nông trại"; eight entries, so
     * valid indices are 0 to 7.
     */
    public static final String[] levelNames = {"Nhà riêng", "Khu 1", "Khu 2", "Khu 3", "Khu 4", "Khu 5", "Khu 6", "Nông trại"};
    /**
     * Confirm question before returning to the main screen.
     */
    public static final String resetConfirm = "Quay về màn hình chính?";

    /** The icon grid (GridMenu). */
    public static final String profile = "Hồ sơ";
    public static final String playerInfo = "Thông tin";
    public static final String mine = "Của tôi";
    public static final String account = "Tài khoản";
    public static final String status = "Trạng thái";
    public static final String bag = "Túi đồ";
    public static final String target = "Mục tiêu";
    public static final String leave = "Rời đi";
    public static final String quests = "Nhiệm vụ";
    public static final String requests = "Lời mời";
    public static final String help = "Trợ giúp";
    /**
     * The only question among the grid labels; it asks whether to talk to the guide.
     */
    public static final String confirmMessage = "Nói chuyện với hướng dẫn viên?";
    public static final String home = "Nhà";
    public static final String friendHome = "Nhà bạn";
    public static final String snakeHome = "Chức năng";
    public static final String cityHome = "Thành phố";
    public static final String recent = "Gần đây";
    public static final String catalog = "Cửa hàng";


    /** The pack of the speech bubble corners and tails (SpeechBubble). */
    public static final String bubblePack = "/bubble";


    /** The world screen's right soft key: the grid of places (home, friends, city). */
    public static final String gridLabel = "Đi đến";


    // Chat, friend list, fishing, battle and arena.
    public static final String back = "Quay lại";
    public static final String cancel = "Hủy";
    public static final String close = "Đóng";
    /**
     * closeTab differs from close by closing one chat tab rather than the screen.
     */
    public static final String closeTab = "Đóng tab";
    public static final String menu = "Menu";
    public static final String select = "Chọn";
    public static final String send = "Gửi";
    public static final String sendLabel = "Gửi";
    public static final String chat = "Chat";
    public static final String worldChat = "Thế giới";
    /**
     * Ends with a space so the chat partner's name can follow.
     */
    public static final String chatWith = "Bạn đang chat với ";
    public static final String listHeader = "Tải lại danh sách";
    /** Save and back of the auto-chat text box (PlayerNameScreen uses [0] and [4]). */
    public static final String[] commandLabels = {"Lưu", "Đồng ý", "Chọn", "Xóa", "Quay lại"};
    /**
     * nameLabel and pointsLabel end with ": " so a value follows directly, while pointUnit stands
     * after a number.
     */
    public static final String nameLabel = "Tên: ";
    public static final String pointsLabel = "Điểm: ";
    public static final String pointUnit = "điểm";
    /** Level, attack, defence, health, speed, luck. */
    public static final String[] statLabels = {"Cấp ", "Tấn công", "Phòng thủ", "Sinh lực", "Tốc độ", "May mắn"};

    public static String detailSuffix() {
        // Starts with a space so it follows a number directly, as in 12 + detailSuffix() giving
        // "12 điểm".
        return " điểm";
    }

    public static final String play = "Câu cá";
    /**
     * Ends with ": " so a count follows directly.
     */
    public static final String countLabel = "Bỏ qua: ";
    public static final String eventPack = "/event";
    /**
     * eventStart and eventFail are the bite and escape notices of a fishing round.
     */
    public static final String eventStart = "Cá cắn câu!";
    public static final String eventFail = "Cá sổng mất rồi!";
    public static final String fishingMusicTitle = "Nhạc câu cá";

    /** History, bounty, battle, level, gold, bounty, rating, starts in, win, lose, score. */
    public static final String[] battleTexts = {"Lịch sử", "Đặt thưởng", "Trận ", "Cấp ", "Vàng x", "Thưởng x",
        "Điểm x", "Bắt đầu sau ", "Thắng", "Thua", "Điểm: "};
    /**
     * battleOverText and rewardTitle follow the battleTexts array above as separate single
     * strings.
     */
    public static final String battleOverText = "Trận đấu đã kết thúc!";
    public static final String rewardTitle = "Phần thưởng";
}
