package com.norderen.android;

public final class R {

    public static final class array {
        public static final int Spinner_Content = 2131230720;
        public static final int days_delete_recpt = 2131230721;
    }

    public static final class color {
        public static final int blue2 = 2131034129;
        public static final int blue25 = 2131034130;
        public static final int butBlackEnd = 2131034122;
        public static final int butBlackStart = 2131034121;
        public static final int butGreyEnd = 2131034124;
        public static final int butGreyStart = 2131034123;
        public static final int butPrimaryBorder = 2131034135;
        public static final int butPrimaryEnd = 2131034118;
        public static final int butPrimaryStart = 2131034117;
        public static final int butSecondaryBorder = 2131034136;
        public static final int butSecondaryEnd = 2131034120;
        public static final int butSecondaryStart = 2131034119;
        public static final int grey05 = 2131034131;
        public static final int greyInactive = 2131034134;
        public static final int orange4 = 2131034127;
        public static final int orange5 = 2131034128;
        public static final int tabBackground = 2131034115;
        public static final int tabDark = 2131034113;
        public static final int tabHeader = 2131034116;
        public static final int tabMedium = 2131034112;
        public static final int tabTransparent = 2131034114;
        public static final int white1 = 2131034132;
        public static final int white2 = 2131034133;
        public static final int yellow1 = 2131034125;
        public static final int yellow2 = 2131034126;
    }

    public static final class dimen {
        public static final int corner_radius = 2131099648;
        public static final int tab_space = 2131099650;
        public static final int tab_space_bottom_line = 2131099652;
        public static final int tab_space_plus1 = 2131099651;
        public static final int tab_space_top = 2131099649;
        public static final int tab_space_unselected_top = 2131099653;
    }

    public static final class drawable {
        public static final int app_background = 2130837505;
        public static final int banner = 2130837506;
        public static final int banner_bg = 2130837507;
        public static final int bottom_round_bg = 2130837508;
        public static final int button_black_indicator = 2130837509;
        public static final int button_black_pressed = 2130837510;
        public static final int button_black_unpressed = 2130837511;
        public static final int button_grey_indicator = 2130837512;
        public static final int button_grey_pressed = 2130837513;
        public static final int button_grey_unpressed = 2130837514;
        public static final int button_primary_indicator = 2130837515;
        public static final int button_primary_pressed = 2130837516;
        public static final int button_primary_unpressed = 2130837517;
        public static final int button_secondary_indicator = 2130837518;
        public static final int button_secondary_pressed = 2130837519;
        public static final int button_secondary_unpressed = 2130837520;
        public static final int edit = 2130837522;
        public static final int header_bg = 2130837523;
        public static final int help_normal = 2130837524;
        public static final int help_selected = 2130837525;
        public static final int home_bottom = 2130837526;
        public static final int home_content_bg = 2130837527;
        public static final int home_normal = 2130837529;
        public static final int home_selected = 2130837530;
        public static final int home_top = 2130837532;
        public static final int icon = 2130837533;
        public static final int image_desc_bg = 2130837534;
        public static final int info_normal = 2130837535;
        public static final int info_selected = 2130837536;
        public static final int logo_header = 2130837537;
        public static final int logo_header_orig = 2130837538;
        public static final int plus = 2130837539;
        public static final int profile_normal = 2130837540;
        public static final int profile_selected = 2130837541;
        public static final int profiles_checkmark = 2130837542;
        public static final int profiles_uncheckmark = 2130837543;
        public static final int rcp_down = 2130837544;
        public static final int rcp_next = 2130837545;
        public static final int remove = 2130837546;
        public static final int remove_1 = 2130837547;
        public static final int search_normal = 2130837548;
        public static final int search_selected = 2130837549;
        public static final int send_receipt = 2130837550;
        public static final int tab_about = 2130837551;
        public static final int tab_focus = 2130837552;
        public static final int tab_help = 2130837553;
        public static final int tab_home = 2130837554;
        public static final int tab_indicator = 2130837555;
        public static final int tab_press = 2130837556;
        public static final int tab_profile = 2130837557;
        public static final int tab_selected = 2130837558;
        public static final int tab_unselected = 2130837559;
        public static final int top_bg = 2130837560;
        public static final int white_round_bg = 2130837562;
    }

    public static final class id {
        public static final int btnBack = 2131361867;
        public static final int btnCancel = 2131361816;
        public static final int btnNewItem = 2131361824;
        public static final int btnNextImage = 2131361858;
        public static final int btnPrevImage = 2131361857;
        public static final int btnPrevItem = 2131361825;
        public static final int btnRetry = 2131361820;
        public static final int btnSelectPhoto = 2131361866;
        public static final int btnStopWarning = 2131361818;
        public static final int btnSubmit = 2131361819;
        public static final int btnSubmitCorporate = 2131361814;
        public static final int btnSubmitPersonal = 2131361815;
        public static final int btnTakePhoto = 2131361865;
        public static final int button_capture = 2131361810;
        public static final int camera_preview = 2131361809;
        public static final int etEmail = 2131361837;
        public static final int etFirstName = 2131361843;
        public static final int etLastName = 2131361846;
        public static final int etPwd = 2131361840;
        public static final int ibButton = 2131361828;
        public static final int ibDefault = 2131361830;
        public static final int ibDelete = 2131361832;
        public static final int ibEdit = 2131361831;
        public static final int icon = 2131361868;
        public static final int ivBanner = 2131361812;
        public static final int ivLogo = 2131361794;
        public static final int linearLayout1 = 2131361796;
        public static final int lvProfiles = 2131361864;
        public static final int relativeLayout1 = 2131361841;
        public static final int relativeLayout2 = 2131361844;
        public static final int relativeLayout3 = 2131361835;
        public static final int relativeLayout4 = 2131361838;
        public static final int relativeLayout5 = 2131361847;
        public static final int relativeLayout6 = 2131361850;
        public static final int rlActions = 2131361860;
        public static final int rlAddAccount = 2131361861;
        public static final int rlBanner = 2131361797;
        public static final int rlButtons = 2131361813;
        public static final int rlContent = 2131361823;
        public static final int rlCurrentProf = 2131361859;
        public static final int rlFooter = 2131361811;
        public static final int rlHeader = 2131361792;
        public static final int rlImageDesc = 2131361853;
        public static final int rlNewAccount = 2131361862;
        public static final int rlProfiles = 2131361834;
        public static final int rlReceiptPeriod = 2131361863;
        public static final int rlWrapper = 2131361826;
        public static final int scrollView = 2131361795;
        public static final int spnCountry = 2131361849;
        public static final int spnCurrency = 2131361852;
        public static final int textView1 = 2131361799;
        public static final int textView2 = 2131361800;
        public static final int textView3 = 2131361801;
        public static final int textView4 = 2131361802;
        public static final int textView5 = 2131361803;
        public static final int textView6 = 2131361804;
        public static final int textView7 = 2131361805;
        public static final int textView8 = 2131361806;
        public static final int textView9 = 2131361807;
        public static final int title = 2131361869;
        public static final int tvContentText = 2131361870;
        public static final int tvCountry = 2131361848;
        public static final int tvCurrency = 2131361851;
        public static final int tvDays = 2131361829;
        public static final int tvEmail = 2131361836;
        public static final int tvFirstName = 2131361842;
        public static final int tvImageDate = 2131361856;
        public static final int tvImageDesc = 2131361855;
        public static final int tvImageNum = 2131361854;
        public static final int tvLastName = 2131361845;
        public static final int tvPwd = 2131361839;
        public static final int tvSelProf = 2131361833;
        public static final int tvText = 2131361827;
        public static final int tvTitle = 2131361793;
        public static final int tvWarningMsg = 2131361817;
    }

    public static final class layout {
        public static final int camera_layout = 2130903041;
        public static final int confirm_image = 2130903042;
        public static final int confirm_image_warning = 2130903043;
        public static final int help = 2130903044;
        public static final int include_home = 2130903045;
        public static final int list_item_profile = 2130903046;
        public static final int list_item_profile_del_receiipt = 2130903047;
        public static final int list_item_profile_profile = 2130903048;
        public static final int login_account = 2130903049;
        public static final int main = 2130903050;
        public static final int new_account = 2130903051;
        public static final int previous_image = 2130903052;
        public static final int profile = 2130903053;
        public static final int select_profile = 2130903054;
        public static final int send_receipt = 2130903055;
        public static final int send_receipt_option = 2130903056;
        public static final int tab_indicator = 2130903057;
    }

    public static final class raw {
        public static final int mail_sent = 2130968576;
        public static final int upload_completed = 2130968577;
    }

    public static final class string {
        public static final int app_name = 2131165185;
        public static final int corporate_expense = 2131165199;
        public static final int head_header_capt_recp = 2131165190;
        public static final int head_header_new_acct = 2131165192;
        public static final int head_header_support = 2131165194;
        public static final int head_header_this_app = 2131165188;
        public static final int head_para_capt_recp = 2131165191;
        public static final int head_para_new_acct = 2131165193;
        public static final int head_para_support = 2131165195;
        public static final int head_para_this_app = 2131165189;
        public static final int hello = 2131165184;
        public static final int help_header = 2131165187;
        public static final int no_profile = 2131165186;
        public static final int password = 2131165198;
        public static final int photo_confirm_warning = 2131165196;
        public static final int please_wait = 2131165201;
        public static final int profiles = 2131165197;
        public static final int text_capture = 2131165200;
        public static final int text_send = 2131165202;
        public static final int text_submit_proccesing = 2131165203;
    }

    public static final class style {
        public static final int app_theme = 2131296256;
    }
}
