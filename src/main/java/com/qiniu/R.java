package com.qiniu;

public final class R {
    public static final class id {
        public static final int button = 2131296463; // 0x7f0900cf float:1.8210805E38 double:1.0531627997E-314;
        public static final int button1 = 2131296481; // 0x7f0900e1 float:1.8210841E38 double:1.053162808E-314;
        public static final int button2 = 2131296496; // 0x7f0900f0 float:1.8210871E38 double:1.0531628153E-314;
        public static final int progressBar = 2131296495; // 0x7f0900ef float:1.8210869E38 double:1.0531628148E-314;
        public static final int textView = 2131296482; // 0x7f0900e2 float:1.8210843E38 double:1.0531628085E-314;
        public static final int textView1 = 2131296483; // 0x7f0900e3 float:1.8210845E38 double:1.053162809E-314;
        public static final int textView2 = 2131296497; // 0x7f0900f1 float:1.8210873E38 double:1.053162816E-314;
    }

    public static final class layout {
        public static final int main = 2130903145;
        public static final int resumable = 2130903152;
    }

    public static final class string {
        public static final int app_name = 2131165184; // 0x7f070000 float:1.7944578E38 double:1.0529356686E-314;
        public static final int app_name_resumable = 2131165245; // 0x7f07003d float:1.7944702E38 double:1.0529357E-314;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720; // 0x7f080000 float:1.8076214E38 double:1.053033343E-314;
        public static final int AppTheme = 2131230721; // 0x7f080001 float:1.8076216E38 double:1.0530333433E-314;
    }
}
