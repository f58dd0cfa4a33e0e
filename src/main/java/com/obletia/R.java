package com.obletia;

public final class R {

    public static final class color {
        public static int black = 2131099695;
        public static int huise = 2131099759;
        public static int purple_200 = 2131100470;
        public static int purple_500 = 2131100471;
        public static int purple_700 = 2131100472;
        public static int teal_200 = 2131100486;
        public static int teal_700 = 2131100487;
        public static int white = 2131100492;

        private color() {
        }
    }

    public static final class drawable {
        public static int card_radius = 2131231025;
        public static int dialog = 2131231031;
        public static int ic_launcher_background = 2131231048;
        public static int ic_launcher_foreground = 2131231049;
        public static int loading = 2131231566;
        public static int page_placeholder = 2131231573;

        private drawable() {
        }
    }

    public static final class id {
        public static int alltext = 2131296378;
        public static int back = 2131296397;
        public static int banner = 2131296398;
        public static int bottom_controls_normal = 2131296553;
        public static int boview = 2131296555;
        public static int cache_info = 2131296576;
        public static int cache_size = 2131296577;
        public static int cache_status = 2131296578;
        public static int cached_list = 2131296579;
        public static int card = 2131296582;
        public static int chapter_checkbox = 2131296594;
        public static int chapter_name = 2131296595;
        public static int chapterimagelist = 2131296596;
        public static int chapterlist = 2131296597;
        public static int chaptername = 2131296598;
        public static int clear_cache = 2131296603;
        public static int clear_history = 2131296604;
        public static int clear_history_btn = 2131296605;
        public static int comic_title = 2131296613;
        public static int comiclist = 2131296614;
        public static int cover = 2131296651;
        public static int delete_btn = 2131296661;
        public static int edittext = 2131296705;
        public static int end = 2131296708;
        public static int fastscroller = 2131296718;
        public static int footerlayout = 2131296735;
        public static int gocimic = 2131296742;
        public static int gohistory = 2131296743;
        public static int gosearch = 2131296752;
        public static int guazi = 2131296757;
        public static int headlayout = 2131296761;
        public static int history = 2131296763;
        public static int history_emptyview = 2131296764;
        public static int history_text = 2131296765;
        public static int historylayout = 2131296766;
        public static int historylist = 2131296767;
        public static int home = 2131296768;
        public static int homelayout = 2131296770;
        public static int imagepos = 2131296779;
        public static int imgpositiontext = 2131296780;
        public static int jdt = 2131296794;
        public static int loadcomic = 2131298023;
        public static int loadtext = 2131298024;
        public static int m100 = 2131298043;
        public static int mainbj = 2131298046;
        public static int mhw = 2131298074;
        public static int molist = 2131298077;
        public static int mvrwlayout = 2131298111;
        public static int pic = 2131298186;
        public static int progress_bar = 2131298192;
        public static int progress_text = 2131298195;
        public static int progressload = 2131298196;
        public static int readtime = 2131298202;
        public static int search_history_layout = 2131298265;
        public static int search_history_list = 2131298266;
        public static int searchbj = 2131298271;
        public static int searchlist = 2131298272;
        public static int setcomicy = 2131298277;
        public static int sheet_chapter_layout = 2131298278;
        public static int showml = 2131298283;
        public static int smartlayout = 2131298364;
        public static int sort = 2131298369;
        public static int sortlayout = 2131298370;
        public static int sortlist = 2131298371;
        public static int speed_text = 2131298374;
        public static int startsearch = 2131298399;
        public static int status = 2131298402;
        public static int syz = 2131298409;
        public static int taglist = 2131298424;
        public static int task_list = 2131298425;
        public static int title = 2131298443;
        public static int tv_completed = 2131298559;
        public static int webview = 2131298589;
        public static int wklist = 2131298593;
        public static int wmh = 2131298594;
        public static int xyz = 2131298597;
        public static int yktext = 2131298598;

        private id() {
        }
    }

    public static final class layout {
        public static int cache_progress = 2131492938;
        public static int cached_comics = 2131492939;
        public static int comicy = 2131492940;
        public static int list_banner = 2131493295;
        public static int list_cache_task = 2131493296;
        public static int list_cached_comic = 2131493297;
        public static int list_chapter = 2131493298;
        public static int list_comic = 2131493299;
        public static int list_history = 2131493300;
        public static int list_img = 2131493301;
        public static int list_search_history = 2131493302;
        public static int list_sort = 2131493303;
        public static int list_tag = 2131493304;
        public static int load = 2131493306;
        public static int main = 2131493312;
        public static int search = 2131493393;
        public static int vwcomic = 2131493426;

        private layout() {
        }
    }

    public static final class menu {
        public static int main = 2131623936;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int appicon = 2131689472;
        public static int del = 2131689495;
        public static int end = 2131689496;
        public static int home = 2131689497;
        public static int ic_launcher = 2131689498;
        public static int ic_launcher_round = 2131689499;
        public static int ls = 2131689502;
        public static int ml = 2131689503;
        public static int plc = 2131689504;
        public static int rw = 2131689505;
        public static int search = 2131689506;
        public static int setting = 2131689507;
        public static int sort = 2131689508;
        public static int syy = 2131689509;
        public static int xyy = 2131689510;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131886140;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Obletia = 2131952204;
        public static int TopRoundedCardStyle = 2131952399;
        public static int TopRoundedShapeOverlay = 2131952400;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082691;
        public static int file_paths = 2132082692;
        public static int gdt_file_path = 2132082693;
        public static int network_security_config = 2132082696;

        private xml() {
        }
    }

    private R() {
    }
}
