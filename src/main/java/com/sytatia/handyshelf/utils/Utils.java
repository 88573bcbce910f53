/*
 * Static helpers for an Android app that scale layouts to the screen, build views in code,
 * reformat strings and dates, and read, write and download files. setDeviceType followed by
 * setResolution, or InitScreen alone, fills the shared wFactor, hFactor and deviceCode fields, and
 * every view builder multiplies its pixel sizes by those factors, so these calls must come before
 * any view is built. Every builder casts the passed Activity to listener interfaces, so events
 * arrive at that activity and are told apart by view id. Static fields such as tag, mTextColor and
 * the gradient colors act as settings read at the moment a view is built.
 */
package com.sytatia.handyshelf.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.handyshelf.ftp.FtpAdapter;
import com.sytatia.handyshelf.main.Common;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {
    /**
     * Colors here are 32-bit ARGB values; the leading 0xff byte makes them fully opaque.
     */
    public static final int MSGBOX_RED = 0xffff8080;
    public static int MsgBackColor = 0xffc0ffff;
    public static final int MSGBOX_GREEN = 0xff80ff80;
    public static final int MSGBOX_YESNO = 1;
    public static final int MSGBOX_CONTINUE = 2;

    /**
     * Set by setResolution from the display width and height, so they describe the orientation as
     * of the last call only.
     */
    public static boolean landscape;
    public static boolean portrait = true;
    /**
     * Set by setDeviceType from the physical screen diagonal; setResolution reads it, so
     * setDeviceType has to run first.
     */
    public static boolean DeviceIsTablet;
    public static int deviceCode = 1;        // 0 = phone, 10 = tablet, +1 in landscape
    /**
     * Raw pixel size of the default display, stored by setResolution.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int Orientation_2;
    /**
     * Default text size for buttons and labels; InitScreen overwrites it with stdFont, and the
     * builders that take no size argument read it.
     */
    public static int btnTextSize = 18;

    /**
     * Attached to every cell CreateCell builds; callers set it before building the cells they want
     * marked.
     */
    public static String tag = "";
    public static String remoteDir = "Orders";


    public static int screenRes = 2;
    public static float wFactor = 1; // resolution factor -> width
    public static float hFactor = 1; // resolution factor -> height
    /**
     * Font sizes read by the builders; setFontSizes sets all five together.
     */
    public static int smallFont;
    public static int stdFont;
    public static int bigFont;
    public static int hugeFont;
    public static int tinyFont;

    public static int labelGravity = Gravity.CENTER;
    public static int gravityHeb = Gravity.RIGHT;

    // gradient
    public static int textColor = Color.BLACK;
    /**
     * Text color for CreatetextBox and the six-argument CreateLabel, changed only through
     * setLabelTextColor.
     */
    private static int mTextColor = Color.BLACK;
    /**
     * Bottom and top ends of the gradient made by the no-argument makeBackground; they are read at
     * build time, so a change affects only buttons made afterwards.
     */
    public static int lastColor = Color.rgb(0,60,129);
    public static int firstColor = Color.rgb(25,125,195);
    /**
     * Unscaled corner radius; makeBackground multiplies it by wFactor, so 10 at wFactor 1.5 gives
     * 15 pixels.
     */
    public static float CornerRadius = 10;

    public static int dd = 0;
    public static int mm = 0;
    public static int yy = 0;

    public static String sdCard1;
    public static String appPath;

    public static String MsgTitle = "הודעה";
    public static String Message = "";
    /**
     * Starts at 2, the same value as MSGBOX_CONTINUE.
     */
    public static int MsgType = 2;

    public static boolean dbUpdated = false;

    public static int osVersion = 0;
    public static String reqVersion = "";
    public static String agtNum;
    public static String apkVersion = "";

    /**
     * Derives the scale factors from a 480 x 800 reference layout, leaving orientation and
     * deviceCode untouched. For example a 720 x 1280 display gives wFactor 1.5 and hFactor 1.6, so
     * a 100 x 50 view built afterwards becomes 150 x 80 pixels.
     */
    public static void InitScreen(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        Log.d("UtilsFont","w = " + Integer.toString(w) + "   h = " + Integer.toString(h) );
        // 480 * 800
        wFactor = (float) (w / 480.0);
        hFactor = (float) (h / 800.0);
        // Every size is fixed at 18 whatever the factors are; setTextSize treats these numbers as
        // scaled pixels, so they are not multiplied by wFactor.
        setFontSizes(18 ,18 ,18 ,18 ,18);
        // Must follow setFontSizes, otherwise btnTextSize would copy the previous stdFont.
        btnTextSize = Utils.stdFont;
    }


    public static void setFontSizes(int tiny, int small, int std, int big, int huge){
        Utils.tinyFont = tiny;
        Utils.smallFont = small;
        Utils.stdFont = std;
        Utils.bigFont = big;
        Utils.hugeFont = huge;
    }



    /**
     * Estimates the physical diagonal from the pixel count and dots per inch on each axis. For
     * example 1080 x 1920 pixels at 420 dpi on both axes gives about 2.57 by 4.57 inches, a 5.2
     * inch diagonal, so the device counts as a phone; only diagonals above 6.5 inches mark a
     * tablet.
     */
    public static void setDeviceType(Activity activity){
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // An int divided by a float, so fractions of an inch are kept.
        float yInches = dm.heightPixels/dm.ydpi;
        float xInches = dm.widthPixels/dm.xdpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
        LogW.d("setDeviceType", "xInches..." + xInches + " : " + "yInches..." + yInches  + " ==> " + diagonalInches);
        if (diagonalInches>6.5){
            // 6.5inch device or bigger
            DeviceIsTablet =  true;
        } else{
            // smaller device
            DeviceIsTablet =  false;
        }
    }

    /**
     * Recomputes screen size, scale factors, orientation and deviceCode from the display as it is
     * at the time of the call. For example a tablet reporting 1280 x 800 is landscape, so
     * deviceCode becomes 11, wFactor about 2.67 and hFactor 1.0.
     */
    public static void setResolution(Activity activity){
        LogW.d("......Activity",activity.getLocalClassName());
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        wFactor = (float) (screenWidth/ 480.0);
        hFactor = (float) (screenHeight/ 800.0);
        landscape = (screenWidth > screenHeight);
        portrait = ! landscape;
        // The tablet flag sets only the tens digit and the landscape check below adds one, so the
        // result is 0, 1, 10 or 11.
        deviceCode = (DeviceIsTablet) ? 10 : 0;
        if (landscape) deviceCode++;
        LogW.d("setResolution", Boolean.toString(DeviceIsTablet) + ":" + Integer.toString(deviceCode));
    }

    // ---------------------------------------------------------------
    public static ImageView CreateImage(Activity activity, Bitmap image, int w, int h, int id) {
        // ---------------------------------------------------------------
        LayoutParams layoutParam = new LayoutParams((int) (w * wFactor), (int) (h * hFactor));
        // Builds an image that handles clicks and long clicks, with its layout size set to the
        // requested width and height scaled by wFactor and hFactor. The activity must implement
        // both OnClickListener and OnLongClickListener, or the casts below throw
        // ClassCastException.
        ImageView imgview = new ImageView(activity);
        imgview.setAdjustViewBounds(true);
        imgview.setLayoutParams(layoutParam);
        imgview.setDrawingCacheBackgroundColor(Color.WHITE);
        imgview.setOnClickListener((OnClickListener) activity);
        imgview.setOnLongClickListener((OnLongClickListener) activity);
        imgview.setImageBitmap(image);
        imgview.setId(id);
        return imgview;
    }

    public static EditText CreateTextBox(Activity activity, String text, int backColor, int width, int height, int id) {

        // Builds a centered, bold editable box with black text at bigFont. Unlike CreatetextBox it
        // reports edits to the activity as a TextWatcher rather than through key events, so the
        // activity must implement TextWatcher and OnClickListener.
        EditText elm = new EditText(activity);
        elm.setGravity(Gravity.CENTER);
        // These are minimum sizes only, so the box can still grow to fit its text.
        elm.setMinimumHeight((int) (height * hFactor));
        elm.setMinimumWidth((int) (width * wFactor));
        elm.setText(text);
        elm.setBackgroundColor(backColor);
        elm.setTextColor(Color.BLACK);
        elm.setTextSize(bigFont);
        elm.setTypeface(null, Typeface.BOLD);
        elm.setId(id);
        elm.setOnClickListener((OnClickListener) activity);
        elm.addTextChangedListener((TextWatcher) activity);
        elm.setFocusable(true);
        return elm;
    }

    public static LinearLayout CreateCell(Activity activity, int id, String text, int innerColor, int outerColor, int textColor, int gravity,
                                          int width, int fontSize) {
        // Builds a single-line table cell: a TextView inside a LinearLayout whose 1-pixel padding
        // lets the holder's innerColor show as a thin frame around the text's outerColor
        // background. Only the width is scaled; fontSize is used as given.
        LinearLayout holder = new LinearLayout(activity);
        holder.setGravity(Gravity.CENTER);
        // define margin of the cell
        holder.setPadding(1, 1, 1, 1);
        holder.setBackgroundColor(innerColor);

        // -------------- the actual cell -----------------
        TextView elm = new TextView(activity);
        // Two pixels of end padding keep right-aligned text off the frame.
        elm.setPadding(0, 0, 2, 0);
        elm.setText(text);
        elm.setBackgroundColor(outerColor);
        elm.setTextColor(textColor);
        elm.setTextSize(fontSize);
        elm.setWidth((int) (width * wFactor));
        elm.setGravity(gravity);
       elm.setSingleLine();
        elm.setId(id);
        // Takes the shared static tag as it is at build time, so each cell keeps the value tag
        // held when that cell was made.
        elm.setTag(tag);

        elm.setOnClickListener((OnClickListener) activity);

        holder.addView(elm);
        return holder;
    }

    public static LinearLayout CreateDoubleCell(Activity activity, int id, String text, int backColor, int textColor, int gravity, int width,
                                                int fontSize) {
        // Builds a two-level cell: a light gray outer layout with one pixel of top padding, so a
        // gray line shows above the colored holder that contains the text. The outer minimum width
        // is width + 2 unscaled, while the text width is scaled by wFactor.
        LinearLayout elm;
        // Cell height in pixels, 70 units scaled by hFactor; the text view below uses this height
        // minus 2.
        float hCell = 70 * hFactor;

        // -------------- the outer container ---------------
        elm = new LinearLayout(activity);
        elm.setMinimumHeight((int) (hCell));
        elm.setMinimumWidth(width + 2);
        elm.setPadding(0, 1, 0, 0);
        elm.setGravity(Gravity.CENTER);
        elm.setBackgroundColor(Color.LTGRAY);

        LinearLayout holder = new LinearLayout(activity);
        holder.setGravity(gravity);
        holder.setMinimumWidth(width);
        holder.setBackgroundColor(backColor);
        // -------------- the actual cell -----------------
        TextView cell = new TextView(activity);
        // Adds vertical centering to the caller's gravity, which gives the intended flags only
        // when the caller passes horizontal gravity bits alone.
        cell.setGravity(gravity + Gravity.CENTER_VERTICAL);
        cell.setPadding(0, 0, 2, 0);
        cell.setText(text);
        cell.setBackgroundColor(backColor);
        cell.setTextColor(textColor);
        cell.setTextSize(fontSize);
        cell.setWidth((int) (width * wFactor));
        cell.setHeight((int) (hCell - 2));
        cell.setId(id);

        cell.setOnClickListener((OnClickListener) activity);

        holder.addView(cell);
        elm.addView(holder);
        return elm;

    }

    /**
     * Places a label and a checkbox side by side in a white, right-aligned row. The checkbox takes
     * id and the label id + 1, so callers must leave the next id free; clicks on either reach the
     * activity's OnClickListener.
     */
    public static LinearLayout CreateCheckBox(Activity activity, int id, String text, int width, int fontSize, boolean isChecked) {

        LinearLayout holder = new LinearLayout(activity);
        holder.setGravity(Gravity.RIGHT);
        holder.setBackgroundColor(Color.WHITE);

        // -------------- the actual cell -----------------
        TextView elm = new TextView(activity);
        elm.setTextColor(Color.BLACK);
        elm.setGravity(Gravity.RIGHT);
        elm.setText(text);
        elm.setTextSize(fontSize);
        elm.setWidth((int) (width * wFactor));
        elm.setId(id + 1);
        elm.setOnClickListener((OnClickListener) activity);
        holder.addView(elm);

        CheckBox cb = new CheckBox(activity);
        cb.setText("");
        cb.setId(id);
        cb.setChecked(isChecked);
        cb.setOnClickListener((OnClickListener) activity);
        holder.addView(cb);

        return holder;
    }

    /**
     * Same row as the overload above, but the caller picks the row's background color and gravity;
     * the label stays right-aligned and black.
     */
    public static LinearLayout CreateCheckBox(Activity activity, int id, String text, int width, int fontSize, int backColor, int gravity, boolean isChecked) {

        LinearLayout holder = new LinearLayout(activity);
        holder.setGravity(gravity);
        holder.setBackgroundColor(backColor);

        // -------------- the actual cell -----------------
        TextView elm = new TextView(activity);
        elm.setTextColor(Color.BLACK);
        elm.setGravity(Gravity.RIGHT);
        elm.setText(text);
        elm.setTextSize(fontSize);
        elm.setWidth((int) (width * wFactor));
        elm.setId(id + 1);
        elm.setOnClickListener((OnClickListener) activity);
        holder.addView(elm);

        CheckBox cb = new CheckBox(activity);
        cb.setText("");
        cb.setId(id);
        cb.setChecked(isChecked);
        cb.setOnClickListener((OnClickListener) activity);
        holder.addView(cb);

        return holder;
    }


    /**
     * An empty TextView used as a fixed-size spacer, with width and height scaled like every other
     * builder's sizes.
     */
    public static TextView CreatePadding(Activity activity, int width, int height) {
        // ---------------------------------------------------
        TextView elm = new TextView(activity);
        elm.setText("");
        elm.setWidth((int) (width * wFactor));
        elm.setHeight((int) (height * hFactor));
        return elm;
    }

    /**
     * A spacer that can show a color: a LinearLayout with minimum sizes only, so it can still
     * stretch if its parent gives it more room.
     */
    public static LinearLayout CreatePadding(Activity activity, int width, int height, int backColor) {
        // ---------------------------------------------------
        LinearLayout holder = new LinearLayout(activity);
        holder.setBackgroundColor(backColor);
        holder.setGravity(Gravity.CENTER);
        holder.setMinimumWidth((int) (width * wFactor));
        holder.setMinimumHeight((int) (height * hFactor));
        return holder;
    }

    // ---------------------------------------------------------------------------
    public static EditText CreatetextBox(Activity activity, String text, int backColor, int width, int height, int id) {
        // ---------------------------------------------------------------------------

        EditText elm = new EditText(activity);
        // Like CreateTextBox, but it uses the shared mTextColor and btnTextSize and listens for
        // key events instead of text changes, so the activity must implement OnKeyListener and
        // OnClickListener.
        elm.setGravity(Gravity.CENTER);
        elm.setMinimumHeight((int) (height * hFactor));
        elm.setMinimumWidth((int) (width * wFactor));
        elm.setText(text);
        elm.setBackgroundColor(backColor);
        elm.setTextColor(mTextColor);
        elm.setTextSize(btnTextSize);
        elm.setTypeface(null, Typeface.BOLD);
        elm.setId(id);
        elm.setOnClickListener((OnClickListener) activity);
        elm.setOnKeyListener((OnKeyListener) activity);
        elm.setFocusable(true);
        return elm;
    }

    // ---------------------------------------------------------------------------
    public static LinearLayout CreateLabel(Activity activity, String text, int backColor, int width, int height, int id) {
        // ---------------------------------------------------------------------------
        LinearLayout holder = new LinearLayout(activity);

        // Builds a bold, centered, clickable label using the shared mTextColor and btnTextSize. An
        // empty TextView at least 5 pixels wide follows it to separate it from the next view in a
        // row.
        TextView elm = new TextView(activity);
        elm.setGravity(Gravity.CENTER);
        elm.setMinimumHeight((int) (height * hFactor));
        elm.setMinimumWidth((int) (width * wFactor));
        elm.setText(text);
        elm.setBackgroundColor(backColor);
        elm.setTextColor(mTextColor);
        elm.setTextSize(btnTextSize);
        elm.setTypeface(null, Typeface.BOLD);
        elm.setId(id);
        elm.setOnClickListener((OnClickListener) activity);
        holder.addView(elm);
        // ------------ create padding -----------------
        TextView padding = new TextView(activity);
        // An unscaled 5-pixel gap, unlike the scaled label sizes above.
        padding.setMinWidth(5);
        holder.addView(padding);
        return holder;
    }
    // ---------------------------------------------------------------------------
    public static LinearLayout CreateLabel(Activity activity, String text, int backColor, int textColor, int width, int height, int id) {
        // ---------------------------------------------------------------------------
        return CreateLabel(activity,  text,  backColor, textColor,  width,  height,  id, btnTextSize);
    }
    // ---------------------------------------------------------------------------
    public static LinearLayout CreateLabel(Activity activity, String text, int backColor, int textColor, int width, int height, int id, int TextSize) {
        // ---------------------------------------------------------------------------
        LinearLayout holder = new LinearLayout(activity);
        // Same label as the six-argument version but with explicit text color and size and a
        // centered holder; the seven-argument overload calls this one with btnTextSize.
        holder.setGravity(Gravity.CENTER);

        TextView elm = new TextView(activity);
        elm.setGravity(Gravity.CENTER);
        elm.setMinimumHeight((int) (height * hFactor));
        elm.setMinimumWidth((int) (width * wFactor));
        elm.setText(text);
        elm.setBackgroundColor(backColor);
        elm.setTextColor(textColor);
        elm.setTextSize(TextSize);
        elm.setTypeface(null, Typeface.BOLD);
        elm.setId(id);
        elm.setOnClickListener((OnClickListener) activity);
        holder.addView(elm);
        // ------------ create padding -----------------
        TextView padding = new TextView(activity);
        padding.setMinWidth(5);
        holder.addView(padding);
        return holder;
    }
    /**
     * Builds a new top-to-bottom gradient from the shared firstColor to lastColor, with corners
     * scaled by wFactor.
     */
    private static GradientDrawable makeBackground()
    {
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { firstColor, lastColor });

        background.setCornerRadius( CornerRadius * Utils.wFactor );

        return background;
    }


    /**
     * Finds the view by id in the activity's current layout and replaces its text; the id must
     * belong to a TextView or a subclass on that screen.
     */
    public static void setCellText(Activity activity, int id, String text){
        // ---------------------------------------------------
        TextView elm = (TextView) activity.findViewById(id);
        elm.setText(text);
    }

    /**
     * Reads back the text of a view found by id in the current layout, such as one built by the
     * cell builders.
     */
    public static String getCellText(Activity activity, int id){
        // ---------------------------------------------------
        TextView elm = (TextView) activity.findViewById(id);
        return (String) elm.getText();
    }

    /**
     * An instance method, unlike every other method here, so it needs a Utils object to call. It
     * builds a bold, centered label with a fixed text size of 18, followed by a 10-pixel spacer.
     */
    @SuppressWarnings("deprecation")
    public LinearLayout CreateColoredButton(Activity activity, String text, int backColor, int textColor, int width, int height, int id) {
        LinearLayout holder = new LinearLayout(activity);

        TextView elm = new TextView(activity);
        elm.setGravity(Gravity.CENTER);
        elm.setMinimumHeight((int) (height * hFactor));
        elm.setMinimumWidth((int) (width * wFactor));
        elm.setText(text);
        elm.setBackgroundColor(backColor);
        elm.setTextColor(textColor);
        elm.setTextSize(18);
        elm.setTypeface(null, Typeface.BOLD);
        elm.setId(id);
        elm.setOnClickListener((OnClickListener) activity);
        holder.addView(elm);
        // ------------ create padding -----------------
        TextView padding = new TextView(activity);
        padding.setMinWidth(10);
        holder.addView(padding);
        return holder;
    }

    /**
     * Affects labels and text boxes built after this call; views that already exist keep their
     * color.
     */
    public static void setLabelTextColor(int textColor){
        mTextColor = textColor;
    }


    /**
     * Slices fixed two-character groups and joins them last to first, so "abcdef" becomes
     * "ef/cd/ab". Input shorter than six characters throws StringIndexOutOfBoundsException,
     * already in the log lines.
     */
    public static String DateEdit(String s) {
        // takes yymmdd
        // returns dd/mm/yy
        Log.d("Handysel", s);
        Log.d("Handysel", s.substring(4,6));
        Log.d("Handysel", s.substring(1,6));
        String d = "";
        d = d + s.substring(4,6) + "/";
        d = d + s.substring(2,4) + "/";
        d = d + s.substring(0,2);
        return d;
    }

    /**
     * Keeps only the characters of a number: digits, the first dot, and a minus sign met before
     * anything has been kept. For example "a-1.2.3" gives "-1.23" and "12-3" gives "123"; when
     * nothing is kept the result is "0".
     */
    public static String getNumText(String sText) {
        String retVal = "";
        String xText;
        Boolean hasDot = false;

        for (int iFor = 0; iFor < sText.length(); iFor++) {
            xText = sText.substring(iFor, iFor + 1);

            // A minus counts only while retVal is still empty, so any later minus is dropped. Both
            // "-" and "." sort below "0", so the digit test further down ignores them.
            if (xText.compareTo("-") == 0 && retVal.length() == 0) retVal = "-";
            // Only the first dot is kept, so the result holds at most one decimal point.
            if (xText.compareTo(".") == 0 && ! hasDot) {
                retVal = retVal + xText;
                hasDot = true;
            } // if xText
            // A comparison of one-character strings, so together with the inner test it accepts
            // exactly '0' through '9'.
            if (xText.compareTo("0") >= 0) {
                if (xText.compareTo("9") <= 0) {
                    retVal = retVal + xText;
                } // if
            } //
        } // for
        if (retVal == "") retVal = "0";
        return retVal;
    } // getNumText


    /**
     * Builds right-to-left text with one TextView per character, adding them from the last
     * character to the first, so "abc" shows as c, b, a from left to right in the horizontal
     * holder. Every character view shares the given id and click listener, so a click on any
     * letter reaches the activity with that id.
     */
    public static LinearLayout drawHebText(Activity activity, int id, String text, int backColor,
                                           int textColor, int gravity, int width, int fontSize) {

        LinearLayout holder = new LinearLayout(activity);
        // With a single space the loop below adds at least one view.
        if (text.length() == 0) {
            // Make sure the textbox shows at least 1 space
            text = " ";
        }
        holder.setMinimumWidth((int) (width * wFactor));
        holder.setBackgroundColor(backColor);
        holder.setGravity(Gravity.RIGHT);
        String a;
        for (int i = text.length(); i > 0; i--) {
            TextView elm = new TextView(activity);
            a = text.substring(i - 1, i);
            elm.setText(a);
            elm.setBackgroundColor(backColor);
            elm.setTextColor(textColor);
            elm.setTextSize(fontSize);
            elm.setGravity(gravity);
            elm.setId(id);
            elm.setOnClickListener((OnClickListener) activity);
            holder.addView(elm);
        } // for
        return holder;
    }

    /**
     * Builds a right-aligned pair of buttons, each 90 x 70 scaled, drawn by the given drawables.
     * The activity tells them apart by the fixed ids 2001 for next and 2002 for prev, which must
     * not clash with other ids on the screen.
     */
    public static LinearLayout createBrowseCmd(Activity activity, Drawable next, Drawable prev) {
        LinearLayout hView = new LinearLayout(activity);
        hView.setGravity(Gravity.RIGHT);
        TextView vView = new TextView(activity);
        vView.setWidth((int) (90.0F * wFactor));
        vView.setHeight((int) (70.0F * hFactor));
        vView.setBackgroundDrawable(next);
        vView.setId(2001);
        vView.setOnClickListener((OnClickListener) activity);
        hView.addView(vView);

        vView = new TextView(activity);
        vView.setWidth((int) (90.0F * wFactor));
        vView.setHeight((int) (70.0F * hFactor));
        vView.setBackgroundDrawable(prev);
        vView.setId(2002);
        vView.setOnClickListener((OnClickListener) activity);
        hView.addView(vView);

        return hView;
    } // create browse cmd

    /**
     * Builds a Button with white text on the gradient from makeBackground, so the shared
     * firstColor, lastColor and CornerRadius at call time decide its look; only the width is
     * scaled.
     */
    public static Button CreateButton(Activity activity, int id, String text, int width, int fontSize) {
        Button b = new Button(activity);
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setTextSize(fontSize);
        b.setWidth((int) (width * wFactor));
        b.setId(id);
        b.setOnClickListener((OnClickListener) activity);
        b.setBackground(makeBackground());
        return b;
    }



    // ----------------------------------------------------------------------------------------
    public static void SetCellText(Activity activity, int id, String text) {
        // ------------------------------------------------------------------------------------
        // set the text of a cell presented in a row
        // --------------------------------------
        TextView vText = (TextView) activity.findViewById(id);
        // Same lookup and update as setCellText; the id must refer to a TextView in the activity's
        // current layout.
        vText.setText(text);
    }

    // ----------------------------------------------------------------------------------------
    public static String GetCellText(Activity activity, int id) {
        // ------------------------------------------------------------------------------------
        // get the text of a cell presented in a row
        // --------------------------------------
        TextView vText = (TextView) activity.findViewById(id);
        // Same lookup and read as getCellText.
        return (String) vText.getText();
    }
    /**
     * Reverses the string by putting each character in front of what was built so far, so "abc"
     * becomes "cba". It works on UTF-16 units, so a surrogate pair comes out with its two halves
     * swapped.
     */
    public static String Invert(String s) {
        String sInv = "";
        for (int iCh = 0; iCh < s.length(); iCh++) sInv = s.substring(iCh, iCh + 1) + sInv;
        return sInv;
    }

    /**
     * Needs at least eight characters; positions 6-7, 4-5 and 2-3 are taken in that order, so
     * "abcdefgh" yields "gh/ef/cd". This matches the first eight characters of the default
     * GetDateTime output.
     */
    public static String getDbDate(Cursor cursor, String field) {
        // Takes date field from data table and formats it to dd/mm/yy
        // input format is YYYYMMDD
        // output format is dd/mm/yy
        String dt = cursor.getString(cursor.getColumnIndex(field));
        String retDate = dt.substring(6,8) + "/" + dt.substring(4,6) + "/" + dt.substring(2,4);
        return retDate;
    }


    public static String getDbShortDate(Cursor cursor, String field) {
        // Reverses the order of the first three two-digit groups, separated by '/'
        String retDate = cursor.getString(cursor.getColumnIndex(field));
        // Needs at least six characters; for example "abcdef" becomes "ef/cd/ab".
        retDate = retDate.substring(4,6) + "/" + retDate.substring(2,4) + "/" + retDate.substring(0,2);
        return retDate;
    }


    /**
     * Characters 8-9 and 10-11 are the hour and minute in GetDateTime's yyyyMMddHHmmss layout, so
     * "abcdefghijkl" gives "ij:kl". A value shorter than twelve characters throws
     * StringIndexOutOfBoundsException.
     */
    public static String getDbTime(Cursor cursor, String field) {
        // Takes date-time field from data table and returns its time as hh:mm
        // input format is YYYYMMDDhhmm...
        String dt = cursor.getString(cursor.getColumnIndex(field));
        String retDate = "";
            retDate = dt.substring(8,10) + ":" + dt.substring(10,12);
        return retDate;
    }

    /**
     * Entries are compared whole, with no trimming, so "A,B,C" contains "B" but "A, B" does not,
     * because its second entry is " B".
     */
    public static boolean isInList(String csv, String item) {
        // csv is a comma seperated list
        // item is a string to search for
        // returns true if item is on the list
        // searching is case sensitive
        String[] list = csv.split(",");
        for (int iTxt = 0; iTxt < list.length; iTxt++) {
            if (list[iTxt].compareTo(item) == 0) return true;
        } // for
        return false;
    } // isInList

    // ------------------------------------------------------------------------------
    private static DecimalFormat fmt = new DecimalFormat("###,##0.00");
    /**
     * Both overloads reuse one shared DecimalFormat and replace its pattern on every call, so the
     * pattern argument always decides the output and the pattern given at construction is never
     * used. For example 1234.5 with "###,##0.00" gives "1,234.50" in a default locale that groups
     * with commas.
     */
    public static String Format(Float value, String pattern) {
        // ------------------------------------------------------------
        fmt.applyPattern(pattern);
        return fmt.format(value);
    }
    /**
     * Primitive version of the method above, with the same shared-pattern behaviour.
     */
    public static String Format(float value, String pattern) {
        // ------------------------------------------------------------
        fmt.applyPattern(pattern);
        return fmt.format(value);
    }

    /**
     * Formats with the device's default locale, unlike GetDateTime, which fixes Locale.US; a new
     * formatter is created on each call.
     */
    public static String formatFtpDate(Calendar cal, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(cal.getTime());
    }
    // -----------------------------------------------------------------------------
    public static String QryEdit(String qry) {
        // -----------------------------------------------------------------------------
        // return a text with each ' replaced with ''
        // -------------------------------------------------------------
        String newStr = qry.replace("'","''");
        // Doubling each quote lets the text be placed inside a single-quoted SQL literal; for
        // example it's becomes it''s. No other character is changed.
        return newStr;
    } // QryEdit

    // -----------------------------------------------------------------------------
    public static String readFile1(File fPath, String fName) {
        // -----------------------------------------------------------------------------
        // Read text from file
        // -------------------------------------------------------------
        File file = new File(fPath.getAbsoluteFile() + fName);
        // The path is plain string concatenation, so fName must begin with a separator: "/data"
        // plus "/a.txt" gives /data/a.txt, but "a.txt" would give /dataa.txt. A missing file
        // yields an empty string rather than an error.
        if (!file.exists()) {
            return "";
        }
        // ---------------- file exists -----------------------
        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;

            // readLine strips the line ending, including a CR, and every line, the last one too,
            // gets a newline, so CRLF files come back with LF only. On an IOException the text
            // read so far is still returned.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            Log.d("readFile", e.getMessage());
            e.printStackTrace();
        }
        Log.d("ImportOrder", text.toString());
        return text.toString();
    }

    // -----------------------------------------------------------------------------
    public static BufferedReader openBufferedReader(File fPath, String fName) {
        // -----------------------------------------------------------------------------
        // Open a reader on the file
        // -------------------------------------------------------------
        File file = new File(fPath.getAbsoluteFile() + fName);
        // Same path rule as readFile1. Returns null when the file is missing or cannot be opened,
        // so callers must check for null; otherwise the caller owns the reader and releases it
        // with closeBufferedReader.
        if (!file.exists()) {
            return null;
        }
        // ---------------- file exists ---------------
        try {
            return new BufferedReader(new FileReader(file));
        } catch (IOException e) {
            Log.d("openBufferedReader", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    // -----------------------------------------------------------------------------
    public static String readLine(BufferedReader br) {
        // -----------------------------------------------------------------------------
        // Read a line from the reader
        // -------------------------------------------------------------

        String retVal = "";
        try {
            String line;
            line = br.readLine();
            // End of file and a read error both give an empty string, the same result as a blank
            // line, so the caller cannot tell them apart from the return value alone.
            retVal = (line == null) ? "" : line;
        } catch (IOException e) {
            Log.d("Utils.readLine", e.getMessage());
            e.printStackTrace();
        }
        Log.d("Utils.readLine", Integer.toString(retVal.length()));
        return retVal;
    }


    // -----------------------------------------------------------------------------
    public static void closeBufferedReader(BufferedReader br) {
        // -----------------------------------------------------------------------------
        // Close the reader
        // -------------------------------------------------------------
        try {
            // Releases the file handle opened by openBufferedReader; a failure to close is only
            // logged.
            br.close();
        } catch (IOException e) {
            Log.d("openBufferedReader", e.getMessage());
            e.printStackTrace();
        }
    }

    // -----------------------------------------------------------------------------
    public static void writeFile(File fPath, String fName, String text) {
        // -----------------------------------------------------------------------------
        // Write text to a fixed ini file (fName is not used)
        // -------------------------------------------------------------
        File file = new File (fPath.getAbsoluteFile() + "/Handysel/config.ini");
        // Creates or truncates config.ini in the Handysel folder under fPath and writes the text
        // followed by CRLF. The folder must already exist, otherwise opening fails and the error
        // is only logged.
        try (FileOutputStream fos= new FileOutputStream(file);
             OutputStreamWriter ofw= new OutputStreamWriter(fos)) {

            ofw.write(text);
            ofw.write("\r\n");
        } catch (IOException e) {
            Log.d("writeFile", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
    }


    // -----------------------------------------------
    public static void CopyFile(String fromPath, String toPath) {

        // Copies a file byte for byte, overwriting any existing target. A missing source returns
        // without doing anything, and open or read errors are only logged, so the caller gets no
        // sign of failure.
        Log.d("Utils","CopyFile From" + fromPath) ;
        Log.d("Utils","CopyFile To  " + toPath) ;

        final int BUFFER_SIZE = 1024 * 4;
        File src = new File(fromPath);
        if (! src.exists())  return;
        File dst = new File(toPath);
        try (FileInputStream fis = new FileInputStream(src);
             BufferedInputStream bis = new BufferedInputStream(fis);
             FileOutputStream fos = new FileOutputStream(dst)) {

            // The loop stops when read returns -1 at the end of the stream, and each chunk writes
            // only the bytes actually read into this 4 KB buffer.
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = bis.read(buffer)) > 0) fos.write(buffer, 0, read);

        } catch (FileNotFoundException e) {
            Log.d("Handysel", e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Current local time as 14 digits in yyyyMMddHHmmss order; Locale.US keeps the digits ASCII,
     * and this is the layout that getDbDate and getDbTime slice.
     */
    public static String GetDateTime(){
        Date date = new Date() ;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String retVal = dateFormat.format(date);
        return retVal;
    }

    /**
     * Same as above with a caller-supplied pattern, still in Locale.US.
     */
    public static String GetDateTime(String format){
        Date date = new Date() ;
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        String retVal = dateFormat.format(date);
        return retVal;
    }

    /**
     * Returns the given mover when it is non-empty; otherwise it maps codes 1 to 9 to fixed Hebrew
     * labels and any other code to an empty string.
     */
    public static String GetMover(int dlvr, String mover){
        String retMover = "";
        if (mover.length()>0) retMover = mover;
        else{
            if (dlvr==1) retMover = "אלון משלוחים"; else
            if (dlvr==2) retMover = "אלון מהיר"; else
            if (dlvr==3) retMover = "רון משלוחים"; else
            if (dlvr==4) retMover = "תבור"; else
            if (dlvr==5) retMover = "סמיר"; else
            if (dlvr==6) retMover = "משאית החברה"; else
            if (dlvr==7) retMover = "ק.מ ורד"; else
            if (dlvr==8) retMover = "אבי הסעות"; else
            if (dlvr==9) retMover = "שולח לקחת"; else
                retMover = "";
        } // if
        return retMover;
    }

    //-----------------------------------------------------------------------------
    public static Intent ShellPgm(String classPath, String className) {
        // Builds a launcher intent for another installed app, taking classPath as both the package
        // and the prefix of the activity class: ("com.example.app", "Main") targets
        // com.example.app/com.example.app.Main. It only builds the intent; the caller starts it.
        Intent result = new Intent(Intent.ACTION_MAIN);
        result.setComponent(new ComponentName(classPath, classPath + "." + className));
        result.addCategory(Intent.CATEGORY_LAUNCHER);
        return result;
    }

	public static void ListPackages(PackageManager pm){
		// Flags 0 requests basic ApplicationInfo only; each package name goes to the debug log and
		// nothing is returned.
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (int i=0; i<packages.size(); i++){
			Log.d("Utils.PackageList",packages.get(i).packageName.toString());
		}
	} // List packages


    //-------------------------------------------------------
    public static String GetPackageVersion(Activity activity,String packageName){
        // ----------------------------------------------------
        PackageManager manager = activity.getPackageManager();
        // Returns the versionName of the named package, or an empty string when it is not
        // installed, since NameNotFoundException is caught here.
        String retVal = "";
        try {
            PackageInfo info = manager.getPackageInfo(
                    packageName, 0);
            retVal = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return retVal;
    } // GetPackageVersion

    //------------------------------------------------------
    public static boolean DownloadApk(String aName){
        // ----------------------------------------------------
        String apkName =  aName + ".apk";
        // The local target is the Handysel folder on external storage plus aName.apk, while the
        // remote file is requested by the bare file name.
        String fullLocalPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Handysel") + "/" + apkName;
        Log.d("Utils.DownloadApk", fullLocalPath);
        FtpAdapter ftpAdapter = new FtpAdapter();
        boolean retVal =  ftpAdapter.ftpConnect();
        Log.d("MainActivity.Status", Boolean.toString(retVal));
        // Because && skips ftpDownload when the connection failed, the download runs only after a
        // successful connect. Disconnect runs in both cases, and true means both steps succeeded.
        retVal = retVal && ftpAdapter.ftpDownload(apkName,fullLocalPath);
        ftpAdapter.ftpDisconnect();
        Log.d("FTP", "Finished...Downloading");
        return retVal;
    } // DownloadApk

    //------------------------------------------------------
    public static boolean DownloadVersionsDB(){
        // ----------------------------------------------------
        String verName =  "WmsVersion.db3";
        // Same connect, download and disconnect sequence as DownloadApk, for a fixed database file
        // saved in the same Handysel folder.
        String fullLocalPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Handysel") + "/" + verName;
        FtpAdapter ftpAdapter = new FtpAdapter();
        boolean retVal =  ftpAdapter.ftpConnect();
        Log.d("MainActivity.Status", Boolean.toString(retVal));
        retVal = retVal && ftpAdapter.ftpDownload(verName,fullLocalPath);
        ftpAdapter.ftpDisconnect();
        Log.d("FTP", "Finished...Downloading");
        return retVal;
    } // DownloadVersionsDB


    /**
     * Builds a title row with three parts in order: a 40-wide "X" label with id 701, a 400-wide
     * title label with id 700, and the shared logo image with id 799, all on
     * HandyColor.titleColor. Each part reports clicks to the activity under these ids.
     */
    public static LinearLayout CreateTitle(Activity activity, String title) {
        // ---------------------------------------------------------------
        int mHeight = 40;
        // Unscaled height by deviceCode: 70 for a phone in landscape (1), 30 for a tablet in
        // portrait (10), and 40 for a tablet in landscape (11) or a phone in portrait (0). The
        // labels scale it by hFactor, but the row's own minimum height stays unscaled.
        if (deviceCode==1) mHeight = 70;
        if (deviceCode==10) mHeight = 30;
        if (deviceCode==11) mHeight = 40;
        LinearLayout hView;
        hView = new LinearLayout(activity);
        hView.setGravity(Gravity.CENTER);
        hView.setMinimumHeight(mHeight);
        hView.setBackgroundColor(HandyColor.titleColor);
        hView.addView(CreateLabel(activity, "X", HandyColor.titleColor, Color.BLACK,
                40, mHeight, Gravity.CENTER, stdFont, Typeface.NORMAL, 701));
        hView.addView(CreateLabel(activity, title, HandyColor.titleColor, Color.BLACK,
                400, mHeight, Gravity.CENTER, stdFont, Typeface.NORMAL, 700));
        // CreateImage also casts the activity to OnLongClickListener, so a screen using this title
        // must implement it.
        hView.addView(CreateImage(activity, Common.titleLogo, 40, mHeight, 799));
        return hView;
    } // create title

    // ---------------------------------------------------------------------------
    public static LinearLayout CreateLabel(Activity activity, String text, int backColor, int textColor, int width, int height,
                                           int gravity, int fontSize, int fontStyle, int id) {
        // ---------------------------------------------------------------------------
        LinearLayout holder = new LinearLayout(activity);
        // Unlike the other label builders, this one forces a single line and caps the width at the
        // scaled width, so long text is cut off instead of widening the row.
        holder.setGravity(gravity);

        TextView elm = new TextView(activity);
        elm.setGravity(gravity);
        elm.setSingleLine();
        elm.setMinimumHeight((int) (height * hFactor));
        elm.setMinimumWidth((int) (width * wFactor));
        elm.setMaxWidth((int) (width * wFactor));
        elm.setText(text);
        elm.setBackgroundColor(backColor);
        elm.setTextColor(textColor);
        elm.setTextSize(fontSize);
        elm.setTypeface(null, fontStyle);
        elm.setId(id);
        elm.setOnClickListener((View.OnClickListener) activity);
        holder.addView(elm);
        // ------------ create padding -----------------
        TextView padding = new TextView(activity);
        // One unit scaled by wFactor, truncated to an int, so the gap is 0 pixels whenever wFactor
        // is below 1.
        padding.setMinWidth((int)(1 * wFactor));
        holder.addView(padding);
        return holder;
    } // CreateLabel

    /**
     * Writes the text plus CRLF to the full path given, replacing any existing file; unlike
     * writeFile, the caller chooses the path. Errors are only logged.
     */
    public static void writeTextFile(String fileName, String text) {
        // ----------------------------------------------
        File file = new File (fileName);
        try {
            FileOutputStream fos= new FileOutputStream(file);
            OutputStreamWriter ofw= new OutputStreamWriter(fos);

            ofw.write(text);
            ofw.write("\r\n");
            ofw.close();
            fos.close();
            LogW.d("Utils.writeTextFile","Success...");

        } catch (IOException e) {
            LogW.d("Utils.writeTextFile", e.getMessage());
            e.printStackTrace();
        }

    }

    // ---------------------------------------------------------------------------
    public static LinearLayout createButton(Activity activity, String text, int colorIndex,  int size, int width, int fontSize, int id) {
        // ---------------------------------------------------------------------------
        HandyColor.changeButtonColor(colorIndex);
        // HandyColor.changeButtonColor runs first, so any change it makes to HandyColor's colors
        // is in place before firstColor, lastColor and textColor are read below.
        LinearLayout holder = new LinearLayout(activity);
        holder.setGravity(Gravity.CENTER);
        // The size argument scaled by wFactor becomes the width, and the width argument scaled by
        // hFactor becomes the height: size 200 and width 60 at factors 1.5 and 1.6 give 300 x 96
        // pixels. The same dimensions go on both the holder and the text view.
        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams((int) (size * wFactor), (int) (width * hFactor));
        holder.setLayoutParams(lp);
        android.widget.FrameLayout.LayoutParams lp1 = new android.widget.FrameLayout.LayoutParams((int) (size * wFactor), (int) (width * hFactor));
        TextView elm = new TextView(activity);
        elm.setLayoutParams(lp1);
        elm.setBackground(makeBackground(HandyColor.firstColor, HandyColor.lastColor));
        elm.setText(text);
        elm.setTextColor(HandyColor.textColor);
        elm.setGravity(Gravity.CENTER);
        elm.setTextSize(fontSize);
        elm.setId(id);
        elm.setOnClickListener((OnClickListener) activity);
        holder.addView(elm);
        return holder;
    }

    /**
     * Same gradient as the no-argument version, but with caller-supplied colors that hide the
     * static firstColor and lastColor inside this method.
     */
    private static GradientDrawable makeBackground(int firstColor, int lastColor)
    {
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { firstColor, lastColor });

        background.setCornerRadius( CornerRadius * Utils.wFactor );

        return background;
    }

} // utils class ---------------------------------------------------------------
