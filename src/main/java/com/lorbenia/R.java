package com.lorbenia;

public final class R {
    private R() {}
    public static final class color {
        public static final int Blue = 0x7f050000;
        public static final int accent = 0x7f05001a;
        public static final int appnewcolor = 0x7f05001f;
        public static final int apptextcolor = 0x7f050020;
        public static final int backb = 0x7f050021;
        public static final int background = 0x7f050022;
        public static final int backgroundcolor = 0x7f050027;
        public static final int bg_warm = 0x7f050028;
        public static final int black = 0x7f050029;
        public static final int blue = 0x7f05002a;
        public static final int boldtext = 0x7f05002b;
        public static final int boldtextfaint = 0x7f05002c;
        public static final int border_gray = 0x7f05002d;
        public static final int bottomcolor = 0x7f05002e;
        public static final int buttoncolor = 0x7f050037;
        public static final int colorPaleBlue = 0x7f05003d;
        public static final int colorPrimary = 0x7f05003e;
        public static final int colorPrimaryclick = 0x7f05003f;
        public static final int colorgred = 0x7f050040;
        public static final int colorgreen = 0x7f050041;
        public static final int colorgrey = 0x7f050042;
        public static final int colorgrey0 = 0x7f050043;
        public static final int colorgrey1 = 0x7f050044;
        public static final int colorgrey2 = 0x7f050045;
        public static final int colorgrey3 = 0x7f050046;
        public static final int dashboardicon = 0x7f050047;
        public static final int faintbackground = 0x7f050074;
        public static final int faintblue = 0x7f050075;
        public static final int gray = 0x7f050078;
        public static final int light_blue_grey = 0x7f05007b;
        public static final int light_white = 0x7f05007c;
        public static final int linecolor = 0x7f05007d;
        public static final int navigationcolor = 0x7f050257;
        public static final int newcolor = 0x7f050258;
        public static final int primary = 0x7f05025c;
        public static final int primary_dark = 0x7f05025d;
        public static final int purple_200 = 0x7f050266;
        public static final int purple_500 = 0x7f050267;
        public static final int purple_700 = 0x7f050268;
        public static final int selectcolor = 0x7f050270;
        public static final int stroke_gray = 0x7f050271;
        public static final int teal_200 = 0x7f050278;
        public static final int teal_700 = 0x7f050279;
        public static final int textcolor = 0x7f05027d;
        public static final int textcolornew = 0x7f05027e;
        public static final int textnewcolor = 0x7f05027f;
        public static final int toolbarColor = 0x7f050280;
        public static final int transparent = 0x7f050283;
        public static final int txt_black = 0x7f050284;
        public static final int txt_hint = 0x7f050285;
        public static final int viewlineColor = 0x7f050286;
        public static final int white = 0x7f050287;

        private color() {}
    }
    public static final class drawable {
        public static final int backnew = 0x7f070058;
        public static final int bg_input_field = 0x7f070059;
        public static final int block = 0x7f07005a;
        public static final int button_bg = 0x7f070063;
        public static final int chat = 0x7f070064;
        public static final int circlebg = 0x7f070065;
        public static final int communication = 0x7f070066;
        public static final int edittext_box = 0x7f07006c;
        public static final int exit = 0x7f07006d;
        public static final int gradient_background_four = 0x7f07006e;
        public static final int ic_baseline_arrow_back_24 = 0x7f07006f;
        public static final int ic_baseline_delete_24 = 0x7f070070;
        public static final int ic_baseline_error_24 = 0x7f070071;
        public static final int ic_baseline_visibility_24 = 0x7f070072;
        public static final int ic_dropdown = 0x7f070074;
        public static final int ic_error = 0x7f070075;
        public static final int ic_eye = 0x7f070076;
        public static final int ic_eye_off = 0x7f070077;
        public static final int ic_launcher_background = 0x7f070079;
        public static final int ic_launcher_foreground = 0x7f07007a;
        public static final int ic_lock = 0x7f07007b;
        public static final int ic_mail = 0x7f07007f;
        public static final int ic_mobile = 0x7f070080;
        public static final int ic_password = 0x7f070085;
        public static final int ic_password2 = 0x7f070086;
        public static final int ic_person = 0x7f070087;
        public static final int ic_placeholder = 0x7f070088;
        public static final int ic_profile = 0x7f070089;
        public static final int ic_upload = 0x7f07008a;
        public static final int ic_user = 0x7f07008b;
        public static final int ic_visibility_off_black_24dp = 0x7f07008c;
        public static final int image_border = 0x7f07008d;
        public static final int logo = 0x7f07008e;
        public static final int logo_bacup = 0x7f07008f;
        public static final int logoold = 0x7f070090;
        public static final int profilepic = 0x7f0700ba;
        public static final int quit = 0x7f0700bb;
        public static final int rectangle_box_gray_border = 0x7f0700bc;
        public static final int rectangle_square_border = 0x7f0700bd;
        public static final int rectangle_white = 0x7f0700be;
        public static final int rounded_bg = 0x7f0700bf;
        public static final int rounded_top = 0x7f0700c0;
        public static final int settings = 0x7f0700c1;
        public static final int tv_bg = 0x7f0700c5;

        private drawable() {}
    }
    public static final class font {
        public static final int poppins_semibold = 0x7f080000;
        public static final int roboto_medium = 0x7f080001;
        public static final int roboto_regular = 0x7f080002;

        private font() {}
    }
    public static final class id {
        public static final int LoginFrameContainer = 0x7f090005;
        public static final int MainFrameContainer = 0x7f090007;
        public static final int Register = 0x7f090009;
        public static final int Second_layout = 0x7f09000f;
        public static final int accessibilityButton = 0x7f090013;
        public static final int addnew = 0x7f09004d;
        public static final int addsms = 0x7f09004e;
        public static final int addsms_layout = 0x7f09004f;
        public static final int back = 0x7f090061;
        public static final int backButton = 0x7f090062;
        public static final int block = 0x7f090068;
        public static final int blockButton = 0x7f090069;
        public static final int block_layout = 0x7f09006a;
        public static final int btn_send = 0x7f090071;
        public static final int buisness = 0x7f090072;
        public static final int cardView = 0x7f090078;
        public static final int categoryname = 0x7f09007a;
        public static final int clearButton = 0x7f09008c;
        public static final int contact = 0x7f090096;
        public static final int contactSpinner = 0x7f090097;
        public static final int counttime = 0x7f0900a0;
        public static final int delete = 0x7f0900aa;
        public static final int deliveryboystatusspinner = 0x7f0900ab;
        public static final int drawer = 0x7f0900c3;
        public static final int entrybutton = 0x7f0900d4;
        public static final int etConfirmPassword = 0x7f0900d5;
        public static final int etName = 0x7f0900d6;
        public static final int etPassword = 0x7f0900d7;
        public static final int etShowMessage = 0x7f0900d8;
        public static final int etUsername = 0x7f0900d9;
        public static final int etmobile = 0x7f0900da;
        public static final int first_layout = 0x7f0900e3;
        public static final int firstcard = 0x7f0900e4;
        public static final int form_card = 0x7f0900ee;
        public static final int getOtp = 0x7f0900f2;
        public static final int ivImagePreview = 0x7f090111;
        public static final int ivMenuIcon = 0x7f090112;
        public static final int ivToggleConfirmPassword = 0x7f090113;
        public static final int ivTogglePassword = 0x7f090114;
        public static final int layout = 0x7f090118;
        public static final int linearDistrict = 0x7f09011f;
        public static final int linearState = 0x7f090120;
        public static final int linearTaluka = 0x7f090121;
        public static final int login = 0x7f090124;
        public static final int logout = 0x7f090125;
        public static final int logout_layout = 0x7f090126;
        public static final int lvl_click = 0x7f090128;
        public static final int messageInput = 0x7f090142;
        public static final int mobile = 0x7f090145;
        public static final int name = 0x7f090165;
        public static final int noresult = 0x7f090173;
        public static final int profile_icon = 0x7f09018d;
        public static final int progressBar1 = 0x7f09018e;
        public static final int rclview = 0x7f090193;
        public static final int regular = 0x7f090195;
        public static final int saveButton = 0x7f09019f;
        public static final int second = 0x7f0901b4;
        public static final int setting_days = 0x7f0901b8;
        public static final int setting_layout = 0x7f0901b9;
        public static final int signin = 0x7f0901c0;
        public static final int signup = 0x7f0901c1;
        public static final int simone = 0x7f0901c2;
        public static final int simtwo = 0x7f0901c3;
        public static final int spinnerDistrict = 0x7f0901d0;
        public static final int spinnerState = 0x7f0901d1;
        public static final int spinnerTaluka = 0x7f0901d2;
        public static final int splash = 0x7f0901d3;
        public static final int statservicebutton = 0x7f0901e4;
        public static final int submit = 0x7f0901e9;
        public static final int textSwitch = 0x7f090204;
        public static final int timerlayout = 0x7f090210;
        public static final int toolbar = 0x7f090215;
        public static final int toolbar_title = 0x7f090216;
        public static final int tvBrowseButton = 0x7f090222;
        public static final int tvDistrict = 0x7f090223;
        public static final int tvMobile = 0x7f090224;
        public static final int tvName = 0x7f090225;
        public static final int tvRole = 0x7f090226;
        public static final int tvSaveBackButton = 0x7f090227;
        public static final int tvState = 0x7f090228;
        public static final int tvTaluka = 0x7f090229;
        public static final int tvotp = 0x7f09022a;
        public static final int tvpassword = 0x7f09022b;
        public static final int txt_resend_otp = 0x7f09022c;
        public static final int txt_resend_otpin = 0x7f09022d;
        public static final int username = 0x7f090233;
        public static final int webview = 0x7f09023c;
        public static final int whatsappSettingButton = 0x7f09023e;
        public static final int whatsappSwitch = 0x7f09023f;
        public static final int whatsapp_accsetting = 0x7f090240;

        private id() {}
    }
    public static final class layout {
        public static final int activity_login = 0x7f0c001c;
        public static final int activity_main = 0x7f0c001d;
        public static final int activity_splash = 0x7f0c001e;
        public static final int app_bar_main = 0x7f0c001f;
        public static final int blocknumberlayout = 0x7f0c0020;
        public static final int content_main = 0x7f0c0021;
        public static final int fragment_addsms = 0x7f0c0032;
        public static final int fragment_blocknumber = 0x7f0c0033;
        public static final int fragment_blocknumberlist = 0x7f0c0034;
        public static final int fragment_dashboard = 0x7f0c0035;
        public static final int fragment_login_frg = 0x7f0c0036;
        public static final int fragment_phonenumber_link = 0x7f0c0037;
        public static final int fragment_profile = 0x7f0c0038;
        public static final int fragment_registration = 0x7f0c0039;
        public static final int fragment_settingfragment = 0x7f0c003a;
        public static final int fragment_whatsapp_setting = 0x7f0c003b;
        public static final int item_loading = 0x7f0c003c;
        public static final int spinner_text = 0x7f0c007f;

        private layout() {}
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f0d0000;
        public static final int ic_launcher_round = 0x7f0d0001;

        private mipmap() {}
    }
    public static final class string {
        public static final int Loading = 0x7f0f0000;
        public static final int Save_back = 0x7f0f0001;
        public static final int accessibility_service_description = 0x7f0f001d;
        public static final int app_name = 0x7f0f001e;
        public static final int hello_blank_fragment = 0x7f0f002b;
        public static final int iv_register = 0x7f0f002f;
        public static final int otp_verification = 0x7f0f0078;
        public static final int register_text = 0x7f0f007e;

        private string() {}
    }
    public static final class style {
        public static final int MyRaidoButton = 0x7f100124;
        public static final int ProgressDialog = 0x7f100133;
        public static final int Theme_LorbeNia = 0x7f10021b;
        public static final int full_screen_dialog = 0x7f100425;
        public static final int my_dialog_theme = 0x7f100426;

        private style() {}
    }
    public static final class xml {
        public static final int accessibility_service_config = 0x7f120000;
        public static final int backup_rules = 0x7f120001;
        public static final int data_extraction_rules = 0x7f120002;
        public static final int file_paths = 0x7f120003;

        private xml() {}
    }
}
