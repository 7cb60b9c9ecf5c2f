/*
 * Takes one snapshot of the current display's metrics in the constructor. Density, dpi and pixel
 * width and height are all answered from that snapshot rather than re-queried.
 */
package com.dalvarix.specialtonight.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

	public class ImageUtils {
	
		 public Context context; 
		 public DisplayMetrics metric;
	 
		 /**
		  * The context must be an Activity, or the cast throws ClassCastException. Values are read
		  * once, so a later rotation is not reflected.
		  */
		 public ImageUtils(Context context) { 
		         this.context = context; // 获取当前窗口的一些信息，这里有其高宽 
		         metric = new DisplayMetrics(); 
		         ((Activity) context).getWindowManager().getDefaultDisplay() .getMetrics(metric);
		         }
		 
    // 屏幕的DPI的比例因子 
    public float ImageDisplay() { 
        // Equals densityDpi / 160, e.g. 320 dpi gives 2.0.
        return metric.density;
        }
    
 
    // 设备屏幕的宽度像素 
    public int ImageWidth() { 
        return metric.widthPixels; 
        }

    // 设备屏幕的高度像素 
     public int ImageHeight() { 
         return metric.heightPixels; 
         }


      // 设备屏幕的密度 
    public int ImageDensityDip() { 
            return metric.densityDpi; 
           }
     				
	}
