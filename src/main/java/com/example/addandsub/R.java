package com.example.addandsub;

public final class R {
    private R() {}

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f07004a;
        public static final int activity_vertical_margin = 0x7f07004b;

        private dimen() {}
    }

    public static final class drawable {
        public static final int goods_add_btn = 0x7f08007d;
        public static final int goods_sub_btn = 0x7f08007e;
        public static final int ic_launcher = 0x7f080081;

        private drawable() {}
    }

    public static final class id {
        public static final int action_settings = 0x7f090021;
        public static final int add_btn_id = 0x7f090027;
        public static final int btn = 0x7f090039;
        public static final int num_text_id = 0x7f0900e3;
        public static final int sub_btn_id = 0x7f090162;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 0x7f0b0021;
        public static final int add_sub_view = 0x7f0b002f;

        private layout() {}
    }

    public static final class menu {
        public static final int main = 0x7f0c0000;

        private menu() {}
    }

    public static final class string {
        public static final int action_settings = 0x7f0f001d;
        public static final int app_name = 0x7f0f001e;
        public static final int hello_world = 0x7f0f0036;

        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f100006;
        public static final int AppTheme = 0x7f100007;

        private style() {}
    }
}
