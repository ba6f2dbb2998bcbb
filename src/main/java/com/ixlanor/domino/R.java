package com.ixlanor.domino;

public final class R {

    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int transparent = 0x7f05007c;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ad_btn_other_0 = 0x7f07004f;
        public static int ad_btn_other_1 = 0x7f070050;
        public static int ad_top_bar = 0x7f070051;
        public static int close_small_web = 0x7f07005a;
        public static int close_small_web2 = 0x7f07005b;
        public static int icon = 0x7f070088;
        public static int lobby32 = 0x7f070089;
        public static int small_web_top = 0x7f07009f;
    }

    public static final class id {
        private id() {
        }

        public static int btnForward = 0x7f08004d;
        public static int loadingbar = 0x7f08008c;
        public static int title = 0x7f0800d8;
        public static int webView = 0x7f0800e7;
        public static int webViewFrameLayout = 0x7f0800e8;
        public static int webViewRelativeLayout = 0x7f0800e9;
        public static int webviewBack = 0x7f0800ea;
    }

    public static final class layout {
        private layout() {
        }

        public static int webview = 0x7f0b003e;
    }

    public static final class string {
        private string() {
        }

        public static int agora_app_id = 0x7f0c001b;
        public static int agora_certificate = 0x7f0c001c;
        public static int app_name = 0x7f0c001e;
        public static int check_sign_failed = 0x7f0c001f;
        public static int confirm_install = 0x7f0c0049;
        public static int confirm_install_hint = 0x7f0c004a;
        public static int facebook_app_id = 0x7f0c004b;
        public static int facebook_client_token = 0x7f0c004c;
        public static int fb_login_protocol_scheme = 0x7f0c004d;
        public static int game_view_content_description = 0x7f0c004e;
        public static int google_web_client_id = 0x7f0c004f;
        public static int remote_call_failed = 0x7f0c0051;
        public static int scheme_agent = 0x7f0c0052;
        public static int scheme_open_name = 0x7f0c0053;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_Transparent = 0x7f0d0122;
        public static int dialog = 0x7f0d0182;
    }

    public static final class xml {
        private xml() {
        }

        public static int provider_paths = 0x7f0f0001;
    }
}
