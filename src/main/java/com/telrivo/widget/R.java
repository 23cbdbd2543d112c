package com.telrivo.widget;

public final class R {
    public static final class attr {
        /** 该标识用来显示没有数据时的文字
         */
        public static final int NoDataText=0x7f010008;
        public static final int defautlPoint=0x7f010003;
        public static final int errorText=0x7f010006;
        public static final int layout_solid=0x7f010004;
        /** 该标识用来显示加载时的文字
         */
        public static final int loadingText=0x7f010005;
        /** 该标识用来显示立即重试时的文字
         */
        public static final int reTryText=0x7f010007;
        public static final int pointCount=0x7f010000;
        public static final int pointSize=0x7f010001;
        public static final int selectPoint=0x7f010002;
        public static final int textColor=0x7f010009;
        public static final int textSize=0x7f01000a;
    }
    public static final class color {
        public static final int pagertabtext=0x7f09005a;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200d4;
        public static final int pagertabstrip_default=0x7f020114;
        public static final int pagertabstrip_selected=0x7f020115;
        public static final int pointview_point=0x7f02011b;
        public static final int pointview_selected=0x7f02011c;
        public static final int promptpop_above=0x7f02011d;
        public static final int promptpop_below=0x7f02011e;
        public static final int promptpop_tip=0x7f02011f;
        public static final int promptpop_toleftof=0x7f020120;
        public static final int promptpop_torightof=0x7f020121;
        public static final int tab_num_background=0x7f020151;
    }
    public static final class id {
        public static final int Doing_Layout=0x7f0c0125;
        public static final int doReset_btn=0x7f0c0124;
        public static final int doingMessage_text=0x7f0c0126;
        public static final int resetMessage_text=0x7f0c0123;
        public static final int reset_Layout=0x7f0c0122;
    }
    public static final class layout {
        public static final int satues_layout=0x7f030074;
    }
    public static final class string {
        public static final int connecterror=0x7f060000;
        public static final int loading=0x7f060002;
        public static final int noData=0x7f060003;
        public static final int retry=0x7f060001;
        public static final int success=0x7f060004;
    }
    public static final class style {
        /**
         * Application的全局样式
         */
        public static final int AppBaseTheme=0x7f070000;
        /**
         * Application的全局样式
         */
        public static final int AppTheme=0x7f070001;
        public static final int Button_Holo=0x7f070003;
        public static final int Prompt_Text=0x7f070002;
    }
    public static final class styleable {
        public static final int[] GallerPointView={
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
		};
        public static final int GallerPointView_defautlPoint=3;
        public static final int GallerPointView_pointCount=0;
        public static final int GallerPointView_pointSize=1;
        public static final int GallerPointView_selectPoint=2;
        public static final int[] StatuesView={
			0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
			0x7f010009, 0x7f01000a
		};
        public static final int StatuesView_NoDataText=3;
        public static final int StatuesView_errorText=1;
        public static final int StatuesView_loadingText=0;
        public static final int StatuesView_reTryText=2;
        public static final int StatuesView_textColor=4;
        public static final int StatuesView_textSize=5;
    }
}
