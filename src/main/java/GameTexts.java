/**
 * Strings are read by array index, so order matters: inserting or removing an entry shifts every
 * later index. Entries with a leading or trailing space are joined to a value at run time.
 */
public final class GameTexts {
    public static final String[] separators = {"\n", "q"};

    public static final String waitText = "Chờ xíu...";

    public static final String[][] farmMenus = {
        {"Chăm sóc cây trồng", "Chăm sóc vật nuôi", "Chăm sóc smart", "Chăm sóc"},
        {"Cửa hàng", "Nhà kho", "Nhà bếp", "Gieo hạt lại", "Menu Team"}
    };

    public static final String[][] utilityMenus = {
        {"Tiện ích", "Auto chat", "Auto kiss", "Auto click"},
        {"Sao chép", "Xem giờ", "Thức ăn", "Phòng game", "Đua thú"}
    };

    public static final String[][] farmActions = {
        {"sauco.png", "bonphan.png", "thuhoach.png", "gieohat.png"},
        {"Diệt sâu cỏ", "Bón phân", "Thu hoạch", "Gieo hạt", "Tưới nước", "Làm đất"}
    };

    /**
     * Row 0 holds icon file names and row 1 the labels, matched by index; sellItems follows the
     * same layout.
     */
    public static final String[][] animalActions = {
        {"choan.png", "chuabenh.png", "thuocbo.png", "ban.png"},
        {"Cho ăn", "Chữa bệnh", "Thuốc bổ", "Bán"}
    };

    public static final String[][] sellItems = {
        {"ga.png", "vit.png", "ca.png", "heo.png", "coin.png"},
        {"Bán gà", "Bán vịt", "Bán cá", "Bán heo", "Bán tất cả"}
    };

    /**
     * Row 0 is the in-progress text and row 1 the finished text for the same task at the same
     * index. Some progress texts end in a space so a value can be appended.
     */
    public static final String[][] farmProgressMessages = {
        {"Đang tưới nước...", "Đang làm đất...", "Đang gieo hạt ", "Đang diệt sâu cỏ...", "Đang thu hoạch...", "Đang bón phân ", "Đang chăm sóc tất cả..."},
        {"Đã tưới nước xong!", "Đã làm đất xong!", "Đã gieo hạt xong!", "Đã diệt sâu cỏ xong!", "Đã thu hoạch xong!\nGieo hạt luôn?", "Đã bón phân xong!", "Đã chăm sóc xong!"}
    };

    public static final String[] farmEmptyMessages = {
        "Kho đã hết giống!\nVào cửa hàng mua thêm?",
        "Hết giống rồi!\nMua thêm giống ",
        "Hết thuốc trừ sâu rồi!\nBạn có muốn mua thêm?",
        "Hết thuốc diệt cỏ rồi!\nBạn có muốn mua thêm?",
        "Kho đã hết phân bón\nBạn có muốn mua thêm?"
    };

	public static final String farmTag = "farm";
	
    public static final String[] farmErrors = {
        "Cây không có sâu cỏ!",
        "Tất cả cây đều khỏe!",
        "Cây đã đến giờ thu hoạch!\nThu hoạch ngay không?",
        "Không có gì để thu hoạch!",
        "Không có việc để làm!"
    };

    public static final String logoutText = "Đăng xuất";

    public static final String[] copyErrors = {
        "Bạn cần phải chỉ vào nhân vật muốn sao chép!",
        "Server không trả lời!\nBạn có muốn thoát không?",
        "Có lỗi xảy ra!"
    };

    public static final String[][] feedMessages = {
        {"Không đói", "No bụng", "Hết thức ăn", "Chưa hỗ trợ"},
        {"Đang cho ăn...", "Đã cho ăn xong!", "Không cho ăn\nTất cả đều không đói", "Thức ăn không đủ!\nBạn có muốn mua thêm?"}
    };

    public static final String[][] treatMessages = {
        {"Đang chữa bệnh...", "Đã chữa bệnh xong!", "Không con nào bị bệnh\nTất cả đều khỏe", "Đang bơm thuốc bổ ", "Đã bơm thuốc bổ xong!", "Tất cả đều khỏe\nKhông cần thuốc bổ"},
        {"Khỏi tiêu chảy", "Hết thuốc tiêu chảy", "Khỏi cúm", "Hết thuốc cúm", "Đã bơm thuốc", "Hết thuốc bổ!\nBạn có muốn mua thêm?", "Không đủ thuốc!\nBạn có muốn mua thêm?"}
    };

    /**
     * Indices 1 and 2 wrap a count. For example, "Đã bán " + 3 + " con!..." reads as three sold,
     * followed by the shop prompt.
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
     * Row 0 is AutoChat and row 1 is Auto Kiss. Index 5 is sample input in the /n-separated format
     * that index 4 explains.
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
     * The trailing space leaves room for the unrecognised command to follow.
     */
    public static final String unknownCommandText = "Unknow Command ";

    public static final String changeZoneText = "Chuyển khu";

    public static final String changeMapText = "Chuyển map";

    /**
     * Indices 2 and 12 describe the key setting as code:seconds pairs separated by commas. In
     * -3:1,-4:5,-5:0, each key is pressed after its own delay, and 0 means at once.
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
     * Indices 1 and 2 hold the same text and both are kept so later indices stay put. Here and in
     * the next few arrays, index 0 is a lowercase identifier, not a shown label.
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

    public static final String[] speedModTexts = {
        "modspeed",
        "Speed vs Light",
        "Tốc độ",
        "Ánh sáng"
    };

    public static final String[] staffTexts = {
        "listacc",
        "Thêm NV",
        "Chuyển NV"
    };

    public static final String feedText = "Cho ăn mày";

    public static final String[] autoFishTexts = {
        " con",
        "Auto câu cá đã kích hoạt!",
        "Auto câu cá chưa được kích hoạt!",
        "Auto câu cá đã tắt!",
        "Bật AutoFish",
        "Auto Fish"
    };

    public static final String[] buyLimitTexts = {
        "Mua tối đa 99 vật phẩm!",
        "Số lượng mua quá nhiều!"
    };

    public static final String[] chatModeTexts = {
        "modchat",
        "Kiểu gõ TV",
        "Telex",
        "Vni",
        "Normal",
        "Lưu cài đặt thành công!"
    };

    /**
     * Indices 3 and 4 wrap a seconds count, as in "...sau " + 5 + " giây".
     */
    public static final String[] smartAutoTexts = {
        "smartauto",
        "Smart Auto",
        "Đang kết nối lại",
        "Tự động kết nối lại sau ",
        " giây"
    };

    /**
     * Indices 1 to 9 start lowercase and read as the tail of "Bắt đầu " (23) or "Đang auto " (12).
     * Indices 14 to 22 are short labels for the same nine tasks in the same order.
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
     * Indices 3 and 4 end in "+" so a count can be appended.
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
}
