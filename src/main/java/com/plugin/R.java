package com.plugin;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int gp_range_default = 0x7f030000;
  }

  public static final class color {
    private color() {}

    public static int bottom_nav_icon_color = 0x7f060021;

    public static int gp_bg = 0x7f06005e;

    public static int gp_border = 0x7f06005f;

    public static int gp_border_bright = 0x7f060060;

    public static int gp_bubble_me = 0x7f060061;

    public static int gp_bubble_me_border = 0x7f060062;

    public static int gp_bubble_them = 0x7f060063;

    public static int gp_bubble_them_border = 0x7f060064;

    public static int gp_danger = 0x7f060065;

    public static int gp_danger_dim = 0x7f060066;

    public static int gp_electric = 0x7f060067;

    public static int gp_glow = 0x7f060068;

    public static int gp_online = 0x7f060069;

    public static int gp_plug = 0x7f06006a;

    public static int gp_primary = 0x7f06006b;

    public static int gp_primary_dark = 0x7f06006c;

    public static int gp_primary_dim = 0x7f06006d;

    public static int gp_primary_light = 0x7f06006e;

    public static int gp_surface = 0x7f06006f;

    public static int gp_surface2 = 0x7f060070;

    public static int gp_surface3 = 0x7f060071;

    public static int gp_text_muted = 0x7f060072;

    public static int gp_text_on_primary = 0x7f060073;

    public static int gp_text_primary = 0x7f060074;

    public static int gp_text_secondary = 0x7f060075;

    public static int gp_warn = 0x7f060076;

    public static int gp_warn_dim = 0x7f060077;

    public static int nav_bar_bg = 0x7f060305;

    public static int scrim = 0x7f060312;

    public static int transparent = 0x7f06031f;

    public static int white = 0x7f060320;
  }

  public static final class dimen {
    private dimen() {}

    public static int activity_horizontal_margin = 0x7f070051;

    public static int avatar_size_large = 0x7f070053;

    public static int avatar_size_medium = 0x7f070054;

    public static int avatar_size_small = 0x7f070055;

    public static int badge_size = 0x7f070056;

    public static int bottom_nav_height = 0x7f070057;

    public static int bubble_corner_radius = 0x7f070058;

    public static int button_height = 0x7f070059;

    public static int card_corner_radius = 0x7f07005a;

    public static int input_height = 0x7f0700a3;

    public static int online_dot_size = 0x7f07031e;

    public static int text_caption = 0x7f070320;

    public static int text_headline = 0x7f070321;

    public static int text_primary = 0x7f070322;

    public static int text_secondary = 0x7f070323;

    public static int text_title = 0x7f070324;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_age_pill = 0x7f080079;

    public static int bg_avatar = 0x7f08007a;

    public static int bg_badge = 0x7f08007b;

    public static int bg_btn_primary = 0x7f08007c;

    public static int bg_bubble_me = 0x7f08007d;

    public static int bg_bubble_them = 0x7f08007e;

    public static int bg_card = 0x7f08007f;

    public static int bg_input = 0x7f080080;

    public static int bg_map_circle = 0x7f080081;

    public static int bg_online_dot = 0x7f080082;

    public static int bg_penalty = 0x7f080083;

    public static int bg_pill = 0x7f080084;

    public static int bg_plug_btn = 0x7f080085;

    public static int bg_send_btn = 0x7f080086;

    public static int bg_surface = 0x7f080087;

    public static int bg_tab_selected = 0x7f080088;

    public static int bg_tab_unselected = 0x7f080089;

    public static int bg_unplug_btn = 0x7f08008a;

    public static int ic_add = 0x7f08009b;

    public static int ic_admin = 0x7f08009c;

    public static int ic_back = 0x7f08009e;

    public static int ic_bolt = 0x7f08009f;

    public static int ic_close = 0x7f0800a8;

    public static int ic_launcher = 0x7f0800aa;

    public static int ic_launcher_round = 0x7f0800ab;

    public static int ic_map = 0x7f0800af;

    public static int ic_messages = 0x7f0800b4;

    public static int ic_person = 0x7f0800b9;

    public static int ic_plug = 0x7f0800ba;

    public static int ic_plug_in = 0x7f0800bb;

    public static int ic_plug_out = 0x7f0800bc;

    public static int ic_refresh = 0x7f0800bd;

    public static int ic_resize = 0x7f0800be;

    public static int ic_search = 0x7f0800bf;

    public static int ic_send = 0x7f0800c1;

    public static int ic_zoom_in = 0x7f0800c2;

    public static int ic_zoom_out = 0x7f0800c3;
  }

  public static final class id {
    private id() {}

    public static int action_admin_to_inspect = 0x7f090033;

    public static int action_admin_to_range = 0x7f090034;

    public static int action_create_group_to_group_chat = 0x7f09003e;

    public static int action_map_to_user_profile = 0x7f090041;

    public static int action_messages_to_chat = 0x7f090044;

    public static int action_messages_to_create_group = 0x7f090045;

    public static int action_messages_to_group_chat = 0x7f090046;

    public static int action_plugs_to_user_profile = 0x7f09004a;

    public static int action_profile_to_admin = 0x7f09004b;

    public static int action_user_profile_to_chat = 0x7f09004d;

    public static int adminFragment = 0x7f090051;

    public static int adminInspectFragment = 0x7f090052;

    public static int adminRangeFragment = 0x7f090053;

    public static int avatarContainer = 0x7f090065;

    public static int bottom_nav = 0x7f09006d;

    public static int btnAction = 0x7f090072;

    public static int btnAddLink = 0x7f090073;

    public static int btnAddTag = 0x7f090074;

    public static int btnAdmin = 0x7f090075;

    public static int btnAdminSearch = 0x7f090076;

    public static int btnApplyGlobalRange = 0x7f090077;

    public static int btnApplyPerms = 0x7f090078;

    public static int btnApplyScore = 0x7f090079;

    public static int btnAttach = 0x7f09007a;

    public static int btnBack = 0x7f09007b;

    public static int btnBanUser = 0x7f09007c;

    public static int btnBlock = 0x7f09007d;

    public static int btnCreate = 0x7f09007e;

    public static int btnEditAvatar = 0x7f09007f;

    public static int btnGroupSettings = 0x7f090080;

    public static int btnInspectBack = 0x7f090081;

    public static int btnInspectUser = 0x7f090082;

    public static int btnLeaveAllGroups = 0x7f090083;

    public static int btnLogout = 0x7f090084;

    public static int btnMessage = 0x7f090085;

    public static int btnNewGroup = 0x7f090086;

    public static int btnOpenPicker = 0x7f090087;

    public static int btnPickerClose = 0x7f090088;

    public static int btnPickerSearch = 0x7f090089;

    public static int btnPlug = 0x7f09008a;

    public static int btnPopupPlug = 0x7f09008b;

    public static int btnPopupProfile = 0x7f09008c;

    public static int btnRangeBack = 0x7f09008d;

    public static int btnRangeConfirm = 0x7f09008e;

    public static int btnRefresh = 0x7f09008f;

    public static int btnRestore = 0x7f090090;

    public static int btnRetry = 0x7f090091;

    public static int btnSave = 0x7f090092;

    public static int btnSend = 0x7f090093;

    public static int btnSetRange = 0x7f090094;

    public static int btnTabMyPlugs = 0x7f090095;

    public static int btnTabReceived = 0x7f090096;

    public static int btnTabSearch = 0x7f090097;

    public static int btnTargetBan = 0x7f090098;

    public static int btnThreadBack = 0x7f090099;

    public static int btnZoomIn = 0x7f09009a;

    public static int btnZoomOut = 0x7f09009b;

    public static int cardAdminUser = 0x7f0900a5;

    public static int cardPenalty = 0x7f0900a6;

    public static int cardUserPopup = 0x7f0900a7;

    public static int chatFragment = 0x7f0900b1;

    public static int chipGroupTags = 0x7f0900b4;

    public static int chipSortActivity = 0x7f0900b5;

    public static int chipSortDistance = 0x7f0900b6;

    public static int chipSortOnline = 0x7f0900b7;

    public static int createGroupFragment = 0x7f0900ce;

    public static int etAdminSearch = 0x7f0900fd;

    public static int etAge = 0x7f0900fe;

    public static int etBanIp = 0x7f0900ff;

    public static int etBanReason = 0x7f090100;

    public static int etBanUsername = 0x7f090101;

    public static int etBio = 0x7f090102;

    public static int etEmail = 0x7f090103;

    public static int etGroupName = 0x7f090104;

    public static int etLink = 0x7f090105;

    public static int etLookingFor = 0x7f090106;

    public static int etMessage = 0x7f090107;

    public static int etName = 0x7f090108;

    public static int etPassword = 0x7f090109;

    public static int etPickerSearch = 0x7f09010a;

    public static int etSearch = 0x7f09010b;

    public static int etStatus = 0x7f09010c;

    public static int etTag = 0x7f09010d;

    public static int etUsername = 0x7f09010e;

    public static int etUsernameOrEmail = 0x7f09010f;

    public static int groupAvatarContainer = 0x7f09012c;

    public static int groupChatFragment = 0x7f09012d;

    public static int ivAvatar = 0x7f090146;

    public static int ivChatAvatar = 0x7f090147;

    public static int ivGroupAvatar = 0x7f090148;

    public static int ivMessageImage = 0x7f090149;

    public static int ivOnline = 0x7f09014a;

    public static int ivPopupAvatar = 0x7f09014b;

    public static int ivReadReceipt = 0x7f09014c;

    public static int listView = 0x7f090158;

    public static int llClonePicker = 0x7f09015a;

    public static int llGlobal = 0x7f09015b;

    public static int llLinks = 0x7f09015c;

    public static int llOnlineUsers = 0x7f09015d;

    public static int llPickPrompt = 0x7f09015e;

    public static int llPickerList = 0x7f09015f;

    public static int llSearchResults = 0x7f090160;

    public static int llTargeted = 0x7f090161;

    public static int llThreads = 0x7f090162;

    public static int mapFragment = 0x7f090166;

    public static int mapRange = 0x7f090167;

    public static int mapView = 0x7f090168;

    public static int messagesFragment = 0x7f090183;

    public static int nav_graph = 0x7f0901a6;

    public static int nav_host_fragment = 0x7f0901a7;

    public static int plugAnimationView = 0x7f0901dc;

    public static int plugsFragment = 0x7f0901dd;

    public static int profileFragment = 0x7f0901e1;

    public static int progressBar = 0x7f0901e2;

    public static int rangeSlider = 0x7f0901e6;

    public static int rangeSliderClone = 0x7f0901e7;

    public static int rangeSliderGlobal = 0x7f0901e8;

    public static int rangeSliderProfile = 0x7f0901e9;

    public static int recyclerConversations = 0x7f0901ec;

    public static int recyclerGroups = 0x7f0901ed;

    public static int recyclerMessages = 0x7f0901ee;

    public static int recyclerThread = 0x7f0901ef;

    public static int rowMapVisibility = 0x7f0901f8;

    public static int rvMyPlugs = 0x7f0901fc;

    public static int rvPlugs = 0x7f0901fd;

    public static int rvReceived = 0x7f0901fe;

    public static int rvSearch = 0x7f0901ff;

    public static int searchContainer = 0x7f09020a;

    public static int searchProgress = 0x7f09020b;

    public static int sectionLookup = 0x7f090216;

    public static int sliderScore = 0x7f090224;

    public static int star1 = 0x7f09023b;

    public static int star2 = 0x7f09023c;

    public static int star3 = 0x7f09023d;

    public static int star4 = 0x7f09023e;

    public static int star5 = 0x7f09023f;

    public static int starRow = 0x7f090240;

    public static int swAdminShowOnMap = 0x7f09024c;

    public static int swAppearMap = 0x7f09024d;

    public static int swCreateGroups = 0x7f09024e;

    public static int swHideAge = 0x7f09024f;

    public static int swInitiateDm = 0x7f090250;

    public static int swJoinGroups = 0x7f090251;

    public static int swShowRangeCircles = 0x7f090252;

    public static int swTalkGroups = 0x7f090253;

    public static int swViewMap = 0x7f090254;

    public static int swipeRefresh = 0x7f090255;

    public static int tabDirect = 0x7f090256;

    public static int tabGlobal = 0x7f090257;

    public static int tabGroup = 0x7f090258;

    public static int tabGroups = 0x7f090259;

    public static int tabTargeted = 0x7f09025b;

    public static int threadView = 0x7f090279;

    public static int tilRegisterFields = 0x7f09027a;

    public static int tilUsernameOrEmail = 0x7f09027b;

    public static int tvAdminFeedback = 0x7f09028c;

    public static int tvAdminStats = 0x7f09028d;

    public static int tvAdminStatus = 0x7f09028e;

    public static int tvAdminUserInfo = 0x7f09028f;

    public static int tvAge = 0x7f090290;

    public static int tvAvatarInitials = 0x7f090291;

    public static int tvBio = 0x7f090292;

    public static int tvChatAvatarInitials = 0x7f090293;

    public static int tvCloneRangeLabel = 0x7f090294;

    public static int tvContactName = 0x7f090295;

    public static int tvDateSeparator = 0x7f090296;

    public static int tvEmpty = 0x7f090297;

    public static int tvGlobalRangeLabel = 0x7f090298;

    public static int tvGroupAvatarInitials = 0x7f090299;

    public static int tvGroupInitials = 0x7f09029a;

    public static int tvGroupName = 0x7f09029b;

    public static int tvInspectTitle = 0x7f09029c;

    public static int tvLastMessage = 0x7f09029d;

    public static int tvLookingFor = 0x7f09029e;

    public static int tvMapVisibility = 0x7f09029f;

    public static int tvMemberCount = 0x7f0902a0;

    public static int tvMessageContent = 0x7f0902a1;

    public static int tvMyPlugsEmpty = 0x7f0902a2;

    public static int tvName = 0x7f0902a3;

    public static int tvNoPlugs = 0x7f0902a4;

    public static int tvOnline = 0x7f0902a5;

    public static int tvOnlineCount = 0x7f0902a6;

    public static int tvPenalty = 0x7f0902a7;

    public static int tvPenaltyMsg = 0x7f0902a8;

    public static int tvPermsTarget = 0x7f0902a9;

    public static int tvPickerSubtitle = 0x7f0902aa;

    public static int tvPlugCount = 0x7f0902ab;

    public static int tvPopupAvatarInit = 0x7f0902ac;

    public static int tvPopupName = 0x7f0902ad;

    public static int tvPopupPlugs = 0x7f0902ae;

    public static int tvPopupRating = 0x7f0902af;

    public static int tvPopupStatus = 0x7f0902b0;

    public static int tvPopupTier = 0x7f0902b1;

    public static int tvPopupUsername = 0x7f0902b2;

    public static int tvProfileRange = 0x7f0902b3;

    public static int tvRangePreview = 0x7f0902b4;

    public static int tvRangeTitle = 0x7f0902b5;

    public static int tvRangeValues = 0x7f0902b6;

    public static int tvRating = 0x7f0902b7;

    public static int tvReceivedEmpty = 0x7f0902b8;

    public static int tvScoreTarget = 0x7f0902b9;

    public static int tvSearchEmpty = 0x7f0902ba;

    public static int tvSelectedCount = 0x7f0902bb;

    public static int tvSenderName = 0x7f0902bc;

    public static int tvSliderValue = 0x7f0902bd;

    public static int tvStatus = 0x7f0902be;

    public static int tvSubtitle = 0x7f0902bf;

    public static int tvThreadTitle = 0x7f0902c0;

    public static int tvTimestamp = 0x7f0902c1;

    public static int tvTitle = 0x7f0902c2;

    public static int tvToggleMode = 0x7f0902c3;

    public static int tvTyping = 0x7f0902c4;

    public static int tvUnplugCount = 0x7f0902c5;

    public static int tvUnread = 0x7f0902c6;

    public static int tvUsername = 0x7f0902c7;

    public static int userProfileFragment = 0x7f0902cd;

    public static int viewScrim = 0x7f0902cf;
  }

  public static final class layout {
    private layout() {}

    public static int activity_login = 0x7f0c001c;

    public static int activity_main = 0x7f0c001d;

    public static int activity_splash = 0x7f0c001e;

    public static int dialog_clone_picker = 0x7f0c0030;

    public static int dialog_plug_connect = 0x7f0c0031;

    public static int fragment_admin = 0x7f0c0032;

    public static int fragment_admin_inspect = 0x7f0c0033;

    public static int fragment_admin_range = 0x7f0c0034;

    public static int fragment_chat = 0x7f0c0035;

    public static int fragment_create_group = 0x7f0c0036;

    public static int fragment_group_chat = 0x7f0c0037;

    public static int fragment_map = 0x7f0c0038;

    public static int fragment_messages = 0x7f0c0039;

    public static int fragment_plugs = 0x7f0c003a;

    public static int fragment_profile = 0x7f0c003b;

    public static int fragment_user_profile = 0x7f0c003c;

    public static int item_conversation = 0x7f0c003f;

    public static int item_group = 0x7f0c0040;

    public static int item_message_received = 0x7f0c0041;

    public static int item_message_sent = 0x7f0c0042;

    public static int item_user_card = 0x7f0c0043;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_nav_menu = 0x7f0e0000;
  }

  public static final class navigation {
    private navigation() {}

    public static int nav_graph = 0x7f0f0000;
  }

  public static final class string {
    private string() {}

    public static int add_tag = 0x7f11001d;

    public static int age = 0x7f11001e;

    public static int app_name = 0x7f110020;

    public static int bio = 0x7f110025;

    public static int block = 0x7f110026;

    public static int create_group = 0x7f110043;

    public static int email = 0x7f110046;

    public static int full_name = 0x7f110059;

    public static int group_name = 0x7f11005a;

    public static int logout = 0x7f11005f;

    public static int map = 0x7f110070;

    public static int messages = 0x7f11008c;

    public static int my_plugs = 0x7f1100cc;

    public static int new_group = 0x7f1100cf;

    public static int no_messages = 0x7f1100d0;

    public static int no_plugs = 0x7f1100d1;

    public static int password = 0x7f1100d3;

    public static int plug_in = 0x7f1100d9;

    public static int plugged_in = 0x7f1100da;

    public static int plugged_in_label = 0x7f1100db;

    public static int plugs = 0x7f1100dc;

    public static int profile = 0x7f1100dd;

    public static int save = 0x7f1100e1;

    public static int search = 0x7f1100e2;

    public static int search_users = 0x7f1100e4;

    public static int sign_in = 0x7f1100ee;

    public static int sign_up = 0x7f1100ef;

    public static int type_a_message = 0x7f1100f4;

    public static int unblock = 0x7f1100f5;

    public static int unplug = 0x7f1100f7;

    public static int username = 0x7f1100f8;

    public static int username_or_email = 0x7f1100f9;
  }

  public static final class style {
    private style() {}

    public static int PlugIn_BottomNav = 0x7f120144;

    public static int PlugIn_Button = 0x7f120145;

    public static int PlugIn_EditText = 0x7f120146;

    public static int PlugIn_TextAppearance_Caption = 0x7f120147;

    public static int PlugIn_TextAppearance_Title = 0x7f120148;

    public static int Theme_PlugIn = 0x7f120276;
  }

  public static final class xml {
    private xml() {}

    public static int network_security_config = 0x7f140000;

    public static int update_file_paths = 0x7f140001;
  }
}
