/*
 * Picks a close-button bitmap by colour style and screen size. The smallest display dimension is
 * bucketed to 240, 480 or 720, and the style and bucket together choose one of nine resource
 * classes passed to Resource.load.
 */
package com.evvavo.sdk.android.resources;

import android.graphics.Bitmap;

public class CloseButtons {
    public static Bitmap load(CloseButtonStyle style, int minDimension){
        // Takes the largest bucket not above minDimension, with 240 as the floor: 800 gives 720,
        // 600 gives 480, and 300 or even 100 gives 240.
        int scale = 240;
        if(minDimension>=720) scale = 720;
        else if(minDimension>=480) scale = 480;
        
        // Stays null only if the style is not Red, Black or White; the inner switches always
        // match, since scale can only be 240, 480 or 720.
        Bitmap bitmap = null;
        switch (style){
            case Red:
                switch (scale) {
                    case 240: {
                        bitmap = Resource.load(cancel_240_2.class);
                        break;
                    }
                    case 480:{
                        bitmap = Resource.load(cancel_480_2.class);
                        break;
                    }
                    case 720:{
                        bitmap = Resource.load(cancel_720_2.class);
                        break;
                    }
                }
                break;

            case Black:
                switch (scale) {
                    case 240: {
                        bitmap = Resource.load(cancel_240_1.class);
                        break;
                    }
                    case 480:{
                        bitmap = Resource.load(cancel_480_1.class);
                        break;
                    }
                    case 720:{
                        bitmap = Resource.load(cancel_720_1.class);
                        break;
                    }
                }
                break;

            case White:
                switch (scale) {
                    case 240: {
                        bitmap = Resource.load(cancel_240_3.class);
                        break;
                    }
                    case 480:{
                        bitmap = Resource.load(cancel_480_3.class);
                        break;
                    }
                    case 720:{
                        bitmap = Resource.load(cancel_720_3.class);
                        break;
                    }
                }
                break;
        }

        return bitmap;
    }
}
