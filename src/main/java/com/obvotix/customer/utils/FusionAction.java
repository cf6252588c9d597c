/*
 * Groups shared constants in nested interfaces, where every field is implicitly public, static and
 * final. CropImageAction holds intent extra keys and numeric modes 1 to 4, and ChatAction holds
 * request codes and one extra key.
 */
package com.obvotix.customer.utils;

public interface FusionAction {

    
    public interface CropImageAction{
        /**
         * Intent extra keys
         */
        public String EXTRA_MODE = "ui_mode";
        public String EXTRA_PATH = "image_path";
        public String EXTRA_SMALL_IMAGE_PATH = "small_image_path";
        public String SAVE_PATH = "save_path";
        /**
         * Crop image modes
         */
        public int MODE_CROP = 1;
        public int MODE_SEND_VIEW = 2;
        public int MODE_VIEW = 3;
        public int MODE_SAVE = 4;
    }
    
    public interface ChatAction {
        /**
         * Request codes run from 1 through 9 and each is distinct, so a result can be told apart
         * by its code.
         */
        public int REQUEST_CODE_EMOTION = 1;
        public int REQUEST_CODE_TO_CHOOSE_MEMBER_FOR_TRANSFER = 2; 
        
        public static final int REQUEST_CODE_RECORD_VIDEO = 3;
        public static final int REQUEST_CODE_SELECT_PICTURE = 4;
        public static final int REQUEST_CODE_SEND_IMAGE = 5;
        public static final int REQUEST_CODE_DOWNLOAD_IMAGE = 6;
        public static final int REQUEST_CODE_DOWNLOAD_VIDEO = 7;
        public static final int REQUEST_CODE_CAMERA = 8;
        public static final int REQUEST_CODE_TO_CHOOSE_MEMBER_FOR_ADD = 9;
        public final static String EXTRA_EMOTION_STR = "emotion_str";
    }

}
