package com.manuelpeinado.quickreturnheader;

public final class R {

    public static final class id {
        public static final int rqh__container = 2131624173;
        public static final int rqh__content_top_margin = 2131624174;
        public static final int rqh__scroll_view = 2131624172;
        public static final int frame = 2131624171;
    }
    
    public static final class layout {
        public static final int qrh__listview_container = 2130903091;
        public static final int qrh__scrollview_container = 2130903092;
    }
}
