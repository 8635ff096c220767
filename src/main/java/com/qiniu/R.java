package com.qiniu;

public final class R {
    public static final class id {
        public static final int button = 2131296463; // 0x7f0900cf
        public static final int button1 = 2131296481; // 0x7f0900e1
        public static final int button2 = 2131296496; // 0x7f0900f0
        public static final int progressBar = 2131296495; // 0x7f0900ef
        public static final int textView = 2131296482; // 0x7f0900e2
        public static final int textView1 = 2131296483; // 0x7f0900e3
        public static final int textView2 = 2131296497; // 0x7f0900f1
    }

    public static final class layout {
        public static final int main = 2130903145;
        public static final int resumable = 2130903152;
    }

    public static final class string {
        public static final int app_name = 2131165184; // 0x7f070000
        public static final int app_name_resumable = 2131165245; // 0x7f07003d
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720; // 0x7f080000
        public static final int AppTheme = 2131230721; // 0x7f080001
    }
}
