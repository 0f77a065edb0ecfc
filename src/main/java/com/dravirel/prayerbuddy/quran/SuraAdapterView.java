/*
 * Builds one list row for a sura out of two text views: the translated name in small italic serif
 * black text, then the Arabic name at size 30 in a font loaded from the app's assets. Both views
 * are created, styled and added in the constructor, so nothing about the row changes after it is
 * built.
 */
package com.dravirel.prayerbuddy.quran;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class SuraAdapterView extends LinearLayout {
   
   	public SuraAdapterView(Context context, String Surah, String TranslatedSuraName, int SuraNum) {
   		   		
        super(context);
 
        // Both children wrap their content in width and height.
        RelativeLayout.LayoutParams SuraParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams TranslatedSuraParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  
        TextView SuraControl = new TextView(context);
        TextView TranslatedSuraControl = new TextView(context);
        
        // The font file is read from assets again each time a row is constructed.
        Typeface TextControlTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/me_quran_volt_newmet.ttf");
  
        SuraControl.setTypeface(TextControlTypeface);
        
        SuraControl.setTextSize(30);
        SuraControl.setText(Surah);
        // The id 1 lets this view be found later by id.
        SuraControl.setId(1);
        SuraControl.setTextColor(-11195136);
 
        TranslatedSuraControl.setText(TranslatedSuraName);
        TranslatedSuraControl.setTextSize(15);
        
        Typeface TranslatedTypeFace = Typeface.create("serif", Typeface.ITALIC);
        
        TranslatedSuraControl.setTypeface(TranslatedTypeFace);
        TranslatedSuraControl.setTextColor(Color.BLACK);
        
        // translated name is shown above the Arabic sura name
        addView(TranslatedSuraControl,TranslatedSuraParams);
        // Added second, so it follows the translated name in child order.
        addView(SuraControl,SuraParams);
    } 
   
}
