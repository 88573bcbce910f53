/*
 * Builds an on-screen keyboard of digits and symbols as nested horizontal LinearLayouts, spaced
 * with padding views. Spacing depends on Utils.deviceCode. CreateSpcKbd stores the caller's base
 * id in static state, which createKeybdRow then reads, so rows must be built only after that
 * assignment. Character keys all carry the base id, while action keys carry fixed offsets from it.
 */
package com.sytatia.handyshelf.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

public class SpcKeyboard {
	/**
	 * Static fields, so values set by one call carry over into the next.
	 */
	private static int padW = 20;
	private static int padH = 20;
	private static int kbdId;
	
	public static LinearLayout CreateSpcKbd(Activity act, int baseId) {
		// A device code other than 1, 10 or 11 leaves padding at whatever the last call set,
		// starting from 20.
		if(Utils.deviceCode==1) {padW=20;padH=20;}
		if(Utils.deviceCode==10) {padW=1;padH=3;}
		if(Utils.deviceCode==11) {padW=20;padH=20;}
		// Must come before any createKeybdRow call, because rows tag their keys with this field.
		kbdId = baseId;
		LinearLayout pnl = new LinearLayout(act);
		pnl.setOrientation(LinearLayout.VERTICAL);
		pnl.setBackgroundColor(Color.LTGRAY);
		LinearLayout k3;
		// Changes shared Utils state as a side effect, before any label is created.
		Utils.btnTextSize =Utils.bigFont;
		
		
		
		pnl.addView(Utils.CreatePadding(act, 1, padH,Color.LTGRAY));
		//Row 1
		pnl.addView(createKeybdRow(act, "1234567890"));
		
				
		//Row 2--------------------------------------------------
		pnl.addView(Utils.CreatePadding(act, 1, padH,Color.LTGRAY));
		pnl.addView(createKeybdRow(act, "@#$%&*/-+()"));



		//Row 3 - extra special characters -not standard signs---
		k3 = new LinearLayout(act);
		k3.setGravity(Gravity.CENTER);
		pnl.addView(Utils.CreatePadding(act, 1, padH,Color.LTGRAY));
		
		// This row is nested inside k3 so that the backspace key and trailing padding sit on the
		// same line as these seven symbols.
		k3.addView(createKeybdRow(act, "?!\"':;,"));
		
		// Action key ids are offsets from baseId: +1 here, and +12, +11 and +3 in the bottom row.
		k3.addView(Utils.CreateLabel(act, "<=", 
				HandyColor.ButtonBackColor, HandyColor.ButtonTextColor, 50, 40, baseId+1));	
		      
		k3.addView(Utils.CreatePadding(act, padW, 1,Color.LTGRAY));
		pnl.addView(k3);
		//-----------------------------------------------------
		pnl.addView(Utils.CreatePadding(act, 1, padH,Color.LTGRAY));
		
		
		//**row bottom---------------------------------------
		k3 = new LinearLayout(act);
		k3.setGravity(Gravity.CENTER);
		
		k3.addView(Utils.CreateLabel(act, "אנג", 
				HandyColor.ButtonBackColor, HandyColor.ButtonTextColor, 60, 40, baseId+12));
		
		k3.addView(Utils.CreatePadding(act, padW, 1,Color.LTGRAY));
		k3.addView(Utils.CreateLabel(act, "ערב", 
				HandyColor.ButtonBackColor, HandyColor.ButtonTextColor, 60, 40, baseId+11));
		k3.addView(Utils.CreatePadding(act, padW, 1,Color.LTGRAY));
		
		// The space and period keys use baseId like the character keys, not an action offset.
		k3.addView(Utils.CreateLabel(act, " ", 
				Color.WHITE, Color.BLACK, 180, 40, baseId));
		k3.addView(Utils.CreatePadding(act, padW, 1,Color.LTGRAY));
		k3.addView(Utils.CreateLabel(act, ".", 
				Color.WHITE, Color.BLACK, 40, 40, baseId));
		k3.addView(Utils.CreatePadding(act, padW, 1,Color.LTGRAY));
		k3.addView(Utils.CreateLabel(act, "נקה", 
				HandyColor.ButtonBackColor, HandyColor.ButtonTextColor, 80, 40, baseId+3));
		k3.addView(Utils.CreatePadding(act, padW, 1,Color.LTGRAY));
		pnl.addView(k3);
		pnl.addView(Utils.CreatePadding(act, 1, padH,Color.LTGRAY));
		return pnl;
	}
	/**
	 * Puts a padding view before the first key and after every key; "1234567890" gives 10 keys and
	 * 11 paddings.
	 */
	private static LinearLayout createKeybdRow(Activity act, String keys) {
		LinearLayout p; 
		
		p = new LinearLayout(act);
		p.setGravity(Gravity.CENTER);
		p.addView(Utils.CreatePadding(act, padW, 1,Color.LTGRAY));
		for(int n=0;n<keys.length();n++) {			
			
			// Every key gets the same id, so a click handler cannot tell keys apart by id alone.
			p.addView(Utils.CreateLabel(act, keys.substring(n,n+1), Color.WHITE, Color.BLACK, 35, 40, kbdId));
			
			p.addView(Utils.CreatePadding(act, padW, 1,Color.LTGRAY));
		}
		
		return p;
		
	}

	}
