/*
 * Runs one round of an arithmetic puzzle. Four boxes each hold an operation, numbered circles are
 * dragged into box slots, and the round is won when every box is full and all four box results are
 * the same positive number. onCreate reads the difficulty from Globals, generates a target and
 * circle values that make each box's operation come out to that target, and starts a Chronometer;
 * label placement, the circle grid and text sizes are posted to run after the first layout pass.
 * onTouch moves each drag through a start/dragging/stop state, updates parallel per-slot and
 * per-circle lists, recomputes all four boxes, checks for the win and stores best times in
 * SharedPreferences. The pause, save and restore callbacks carry the timer offset and the board
 * lists across recreation, so the same puzzle comes back.
 */
package com.solnodex.operations;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Registers itself as the touch listener of each visible circle, so onTouch only receives circle
 * events. onTouch finds the touched circle with circlelist.indexOf, which only works while
 * circlelist holds those same TextView objects.
 */
public class GameActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Never assigned. These fields only seed circlelist, so that list starts as twelve nulls until
     * onCreate stores newly created TextViews in its slots.
     */
    TextView circle1;
    TextView circle2;
    TextView circle3;
    TextView circle4;
    TextView circle5;
    TextView circle6;
    TextView circle7;
    TextView circle8;
    TextView circle9;
    TextView circle10;
    TextView circle11;
    TextView circle12;

    /**
     * Each circle has an invisible twin in circleholdlist at the same index. onTouch copies the
     * twin's drawing cache into the image that follows the finger.
     */
    TextView circlehold1;
    TextView circlehold2;
    TextView circlehold3;
    TextView circlehold4;
    TextView circlehold5;
    TextView circlehold6;
    TextView circlehold7;
    TextView circlehold8;
    TextView circlehold9;
    TextView circlehold10;
    TextView circlehold11;
    TextView circlehold12;
    /**
     * States of one drag in status. ACTION_DOWN sets START_DRAGGING, the first ACTION_MOVE only
     * repositions the image and switches to DRAGGING, later moves clamp and show the image, and
     * ACTION_UP sets STOP_DRAGGING.
     */
    private static final int START_DRAGGING=0;
    private static final int STOP_DRAGGING=1;
    private static final int DRAGGING=2;
    private int status;
    /**
     * Floating copy of the dragged circle. It is created and added on ACTION_DOWN, moved on
     * ACTION_MOVE and removed from layout on ACTION_UP.
     */
    private ImageView image;
    /**
     * tvrandomizer holds one sort key per circle, value*1000 plus circle index, filled in the
     * layout runnable. valuelist holds the circle numbers in generation order, and its length (8,
     * 9, 10 or 11 for stages 1 to 4) sets how many circles exist.
     */
    List<Integer> tvrandomizer;
    List<Integer> valuelist;

    /**
     * Circle background drawables. colors, colors2 and textcolors are parallel by index, and a
     * circle's index into all three is colorpicker.get(circleIndex).
     */
    List<Integer> colors=Arrays.asList(R.drawable.yellowcircle, R.drawable.greencircle, R.drawable.bluecircle, R.drawable.orangecircle, R.drawable.violetcircle, R.drawable.redcircle, R.drawable.darkbluecircle, R.drawable.darkgreencircle, R.drawable.purplecircle, R.drawable.darkredcircle,R.drawable.turquoisecircle);

    /**
     * colors2 gives a circle's text color once it sits flat in a box slot. textcolors gives its
     * text color while it is drawn as a circle in the top area.
     */
    List<Integer> colors2=Arrays.asList(R.color.yellowpastel, R.color.greenpastel, R.color.bluepastel, R.color.orangepastel, R.color.violetpastel, R.color.redpastel, R.color.white, R.color.white, R.color.white, R.color.white, R.color.turquoise);

    List<Integer> textcolors=Arrays.asList(R.color.textyellow, R.color.textgreen, R.color.textblue, R.color.textorange, R.color.textviolet, R.color.textred, R.color.white, R.color.white, R.color.white, R.color.white, R.color.white);

    /**
     * 0 while the toolbar is hidden, 1 while it is shown; the layout click listener flips it.
     */
    int menuaction = 0;
    int movecount=0;
    RelativeLayout layout;
    int stage = 0;
    int target = 0;
    long starttime = 0;
    int draw = 0;
    /**
     * Text sizes in sp for circles whose values have 1, 2, 3 and 4 digits, measured against the
     * circle size in the layout runnable.
     */
    List<Integer> textsizes=Arrays.asList(0,0,0,0);
    /**
     * Full operator label per box position: 0 is top-left, 1 top-right, 2 bottom-left and 3
     * bottom-right.
     */
    List<String> boxlabels=Arrays.asList("","","","");
    /**
     * Single operations: plus, minus, times and divide, whose index equals operation codes 0 to 3.
     * In every stage, a box holding a single operation sits at the position equal to its code.
     */
    List<String> g1strings=Arrays.asList("+","\u2212","\u00D7","\u00F7");
    /**
     * Two-operation patterns, evaluated left to right in onTouch as codes 4 to 8: a+b+c, a−b−c,
     * a+b−c, a×b+c and a÷b+c, where a, b and c are the box's three slots.
     */
    List<String> g2strings=Arrays.asList("+ +","\u2212 \u2212","+ \u2212","\u00D7 +","\u00F7 +");
    /**
     * Codes 9 to 14: a×b−c, a−b×c, a÷b−c, a−b÷c, a×b÷c, and a÷(b×c) for the last pattern.
     */
    List<String> g3strings=Arrays.asList("\u00D7 \u2212","\u2212 \u00D7","\u00F7 \u2212","\u2212 \u00F7","\u00D7 \u00F7","\u00F7 \u00D7");
    /**
     * Bracketed patterns, codes 15 to 22: a×(b−c), a×(b+c), a÷(b−c), a÷(b+c), a−(b+c), a−(b−c),
     * (a−b)÷c and (a+b)÷c.
     */
    List<String> g4strings=Arrays.asList("\u00D7 (\u2212)","\u00D7 (+)","\u00F7 (\u2212)","\u00F7 (+)","\u2212 (+)","\u2212 (\u2212)","(\u2212) \u00F7","(+) \u00F7");
    /**
     * The a and b lists split each pattern into the symbol drawn between the first and second slot
     * and the one between the second and third. For codes 15 to 20 the opening bracket is in the a
     * part and the closing bracket is a separate view. Codes 21 and 22 carry their closing bracket
     * in the b part and get the opening one from that separate view.
     */
    List<String> g2stringsa=Arrays.asList("+","\u2212","+","\u00D7","\u00F7");
    List<String> g2stringsb=Arrays.asList("+","\u2212","\u2212","+","+");
    List<String> g3stringsa=Arrays.asList("\u00D7","\u2212","\u00F7","\u2212","\u00D7","\u00F7");
    List<String> g3stringsb=Arrays.asList("\u2212","\u00D7","\u2212","\u00F7","\u00F7","\u00D7");
    List<String> g4stringsa=Arrays.asList("\u00D7(","\u00D7(","\u00F7(","\u00F7(","\u2212(","\u2212(","\u2212","+");
    List<String> g4stringsb=Arrays.asList("\u2212","+","\u2212","+","+","\u2212",")\u00F7",")\u00F7");
    /**
     * First and second operator symbol per box position. The string "null" in boxblabels marks a
     * single-operation box; the label layout branches on it.
     */
    List<String> boxalabels=Arrays.asList("","","","");
    List<String> boxblabels=Arrays.asList("","","","");
    List<Integer> numbersize=Arrays.asList(0,0,0,0,0,0,0,0,0,0,0,0);
    /**
     * Per circle, the resolved pastel color, circle text color and background drawable chosen when
     * the circles are built in onCreate.
     */
    List<Integer> backcolor=Arrays.asList(0,0,0,0,0,0,0,0,0,0,0,0);
    List<Integer> colortext=Arrays.asList(0,0,0,0,0,0,0,0,0,0,0,0);
    List<Integer> backgrounds=Arrays.asList(0,0,0,0,0,0,0,0,0,0,0,0);
    List<TextView> circlelist = Arrays.asList(circle1,circle2,circle3,circle4,circle5,circle6,circle7,circle8,circle9,circle10,circle11,circle12);
    List<TextView> circleholdlist = Arrays.asList(circlehold1,circlehold2,circlehold3,circlehold4,circlehold5,circlehold6,circlehold7,circlehold8,circlehold9,circlehold10,circlehold11,circlehold12);
    /**
     * Where each circle currently sits: 0 to 3 is a box position, and 4 is the top area where
     * circles start and can be dropped anywhere.
     */
    List<Integer> circlelocs = Arrays.asList(4,4,4,4,4,4,4,4,4,4,4,4);
    /**
     * Operation code (0 to 22) per box position. onTouch reads it to pick between half and third
     * slots and to choose the formula.
     */
    List<Integer> boxoperations=Arrays.asList(0,0,0,0);
    /**
     * Three slots per box: box j owns indices 3j to 3j+2, left to right. 0 marks an empty slot.
     * That works because every value generated in onCreate is at least 1.
     */
    List<Integer> boxvalues=Arrays.asList(0,0,0,0,0,0,0,0,0,0,0,0);
    /**
     * Same slots as boxvalues, but an empty slot holds 1. Products and quotients therefore treat a
     * missing operand as 1 rather than multiplying or dividing by zero.
     */
    List<Integer> boxvaluesx=Arrays.asList(1,1,1,1,1,1,1,1,1,1,1,1);
    /**
     * Circles currently in each box, and how many each box needs: 2 for a single operation, 3 for
     * a pattern. The win test requires the two to match for every box.
     */
    List<Integer> boxcurrentcount=Arrays.asList(0,0,0,0);
    List<Integer> boxcounter=Arrays.asList(0,0,0,0);
    /**
     * Last computed result of each box, shown as the text of box1 to box4 and saved across
     * recreation.
     */
    List<Integer> boxvals=Arrays.asList(0,0,0,0);
    /**
     * A permutation of 0 to 10, shuffled once in onCreate, so no two circles share a color. Its 11
     * entries cover the 11 circles of stage 4. It is saved and restored so colors survive
     * recreation.
     */
    List<Integer> colorpicker=Arrays.asList(0,1,2,3,4,5,6,7,8,9,10);
    /**
     * Per-circle size in pixels. It serves as the circle's width and height, and onTouch uses it
     * to offset the drop point and to clamp positions.
     */
    List<Integer> radii=Arrays.asList(0,0,0,0,0,0,0,0,0,0,0,0);
    /**
     * Text size each circle had as a circle. onTouch restores it when the circle goes back to the
     * top area.
     */
    List<Integer> newtextsizes=Arrays.asList(0,0,0,0,0,0,0,0,0,0,0,0);
    /**
     * Stays 0 until the target is shown or the round is won. It picks the best-time key a win is
     * compared against (recN or recNs), and makes target(View) act only once.
     */
    int targetswitch=0;

    /**
     * Plain arrays copied from the lists at the end of onCreate, for onSaveInstanceState. labels
     * holds the four first-part symbols in entries 0 to 3 and the four second-part symbols in 4 to
     * 7.
     */
    String labels[]={"","","","","","","","","","","",""};
    int newvaluelist[]={0,0,0,0,0,0,0,0,0,0,0,0};
    int newboxops[]={0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * Name of the slot rectangle each circle occupies, or "topbox". Names are R, a box number 1 to
     * 4, then a to c for thirds or d and e for halves. onRestoreInstanceState maps the names back
     * to rectangles.
     */
    List<String> positionlist = Arrays.asList("topbox", "topbox", "topbox", "topbox", "topbox", "topbox","topbox", "topbox", "topbox", "topbox", "topbox", "topbox");
    /**
     * Starting grid positions in sorted order: entry e is where the circle with the e-th smallest
     * value is placed.
     */
    List<Integer> xparams=Arrays.asList(0,0,0,0,0,0,0,0,0,0,0,0);
    List<Integer> yparams=Arrays.asList(0,0,0,0,0,0,0,0,0,0,0,0);
    /**
     * Set to stage*2500 in onCreate and carried through the saved state under pointer.
     */
    int gamepoints=0;
    int timecount=0;
    /**
     * Becomes 1 once the round is won. From then on onTouch ignores every touch, and a restore
     * rebuilds the finished screen.
     */
    int win=0;
    /**
     * Slot index within its box (0, 1 or 2) that each circle last took. onTouch uses it to free
     * that slot when the circle is moved elsewhere.
     */
    List<Integer> rectcontainer=Arrays.asList(0,0,0,0,0,0,0,0,0,0,0,0);
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState. Each value must be
     * written and read under the same constant, so the strings only need to stay distinct from
     * each other.
     */
    static final String pointer="pointer";
    static final String mover="mover";
    static final String counter="counter";
    static final String position="position";
    static final String labels2="labels2";
    static final String nbo="nbo";
    /**
     * 0 until the first onResume. This keeps the timer started in onCreate from being re-based on
     * the initial resume.
     */
    int resumer=0;
    /**
     * Timer base minus elapsedRealtime, taken at the last pause, stop or save: the elapsed
     * milliseconds with a minus sign. onResume adds the current time back to it.
     */
    long basestartstop=0;
    /**
     * Win message shown in texthold. It is saved so a recreated, already won round shows the same
     * text.
     */
    String gameresult="";
    static final String yposition="ypoxition";
    static final String xposition="xposition";
    static final String bvals1="bvals1";
    static final String valint="valint";
    static final String ro="ro";
    static final String bvalsxx="bvalsxx";
    static final String cilo="cilo";
    static final String boxval="boxval";
    static final String boxcountmax="boxcountmax";
    static final String boxcount="boxcount";
    static final String grx="gr";
    static final String tc="tc";
    static final String wincheck="wincheck";
    static final String targ="targ";
    static final String targ2="targ2";
    static final String colorkeep="colorkeep";
    static final String st="st";
    /**
     * Save buffers that onSaveInstanceState fills from positionlist and from the four per-box
     * lists.
     */
    String[] positionarray={"","","","","","","","","","","",""};
    int[] bcount={0,0,0,0};
    int[] bcountmax={0,0,0,0};
    int[] bigboxval={0,0,0,0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds a new round or, when savedInstanceState is present, rebuilds the saved one: the
        // numbers generated here are overwritten before any circle is created. Work that needs
        // measured views is posted to run after the first layout pass.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        System.out.println("line");
        Random randomdraw=new Random();
        draw = randomdraw.nextInt(3)+1;
        System.out.println("line2");
        layout = (RelativeLayout) findViewById(R.id.game);
        Globals g = (Globals) getApplication();
        // The stage comes from the application-wide Globals object. Any value other than 1, 2 or 3
        // is treated as stage 4 throughout this class.
        stage = g.getStage();
        final TextView box1 = (TextView) findViewById(R.id.box1);
        final TextView box2 = (TextView) findViewById(R.id.box2);
        final TextView box3 = (TextView) findViewById(R.id.box3);
        final TextView box4 = (TextView) findViewById(R.id.box4);

        final TextView targetbox = (TextView) findViewById(R.id.targetbox);

        String recswitch;
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Best times are stored in whole seconds under rec1 to rec4 for rounds won without showing
        // the target. target(View) switches the display to the rec1s to rec4s keys.
        if (stage==1) {
            recswitch = "rec1";
        } else if (stage==2) {
            recswitch = "rec2";
        } else if (stage==3) {
            recswitch = "rec3";
        } else {
            recswitch = "rec4";
        }
        long oldrecord = SP.getLong(recswitch, 0);
        final Chronometer recordtime = (Chronometer) findViewById(R.id.recordtime);
        final TextView recorddefault=(TextView)findViewById(R.id.recorddefault);
        // A stored 0 means no record yet, so the record Chronometer is hidden and the placeholder
        // text view is shown instead.
        if (oldrecord==0){
            recordtime.setAlpha(0);
            recorddefault.setAlpha(1);
        } else {
            // Placing the base that many seconds in the past makes the Chronometer display the
            // stored record; 42 stored gives a base 42000 ms ago and a display of 00:42. It is
            // started below and stopped in the layout runnable, so it then shows this fixed value.
            recordtime.setBase(SystemClock.elapsedRealtime() - 1000 * oldrecord);}
        String format;
        String format2;
        String format3;
        // System.lineSeparator() needs API 19, so older devices read the line.separator property
        // instead. The same split recurs wherever two-line text is built.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
             format = "Time" + System.getProperty("line.separator") + "%s";
             format2 = "Best" + System.getProperty("line.separator") + "%s";
             format3 = "Best" + System.getProperty("line.separator") + "--";
        } else {
             format = "Time" + System.lineSeparator() + "%s";
             format2 = "Best" + System.lineSeparator() + "%s";
             format3 = "Best" + System.lineSeparator() + "--";
        }


        final Chronometer timer = (Chronometer) findViewById(R.id.timer);
        // The round timer counts from now. onPause, onStop and onSaveInstanceState store its
        // offset, and onResume or onRestoreInstanceState rebuild the base from it.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
        recordtime.start();
        recordtime.setFormat(format2);
        timer.setFormat(format);
        starttime = SystemClock.elapsedRealtime();

        recorddefault.setText(format3);



        // Shuffled pools. Values taken from different indices of one shuffled pool differ from
        // each other within a round.
        List<Integer> mult1 = Arrays.asList(4, 5, 6, 7, 8, 9, 10, 11, 12);
        List<Integer> mult2 = Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        List<Integer> div = Arrays.asList(1, 2, 3, 4, 5, 6);
        List<Integer> mins = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30);
        Collections.shuffle(mult1);
        Collections.shuffle(mult2);
        Collections.shuffle(div);
        Collections.shuffle(mins);

        //Creating different values for the G1 values
        Random Rp=new Random();
        Random Rp2=new Random();
        // Every box result is built to equal this target. prod1 and prod2 are each 2 to 15, so
        // target is 4 to 225. Example: 3 and 4 give target 12; div1 of 2 gives div2 of 24 (24 ÷ 2
        // = 12), and min1 of 5 gives min2 of 17 (17 − 5 = 12).
        int prod1=Rp.nextInt(14)+2;
        int prod2=Rp2.nextInt(14)+2;
        target=prod1*prod2;
        int div1=div.get(0);
        int div2=target*div1;
        int min1=mins.get(0);
        int min2=min1+target;
        Random pr=new Random();
        // nextInt(target−3)+2 yields 2 to target−2, so both addends are at least 2. Because target
        // is at least 4, the bound passed to nextInt is at least 1. With target 12 and plus1 of 7,
        // plus2 is 5.
        int plus1=pr.nextInt(target-3)+2;
        int plus2=target-plus1;

        //Creating different values for the G2 values (Targets same as G1)
        int minmin1=mins.get(1);
        // minmin3 − minmin1 − minmin2 = target, matching code 5 once the largest value goes in the
        // first slot.
        int minmin2=mins.get(2);
        int minmin3=target+minmin1+minmin2;
        Random R1=new Random();
        Random R2=new Random();
        // plusplus1 is 1 to plus1−1 and plusplus2 is 1 to plus2−1, so plusplus3 is at least 2.
        // Example with target 12, plus1 7 and plus2 5: draws of 3 and 4 leave plusplus3 at 5.
        int plusplus1=R1.nextInt(plus1-1)+1;
        int plusplus2=R2.nextInt(plus2-1)+1;
        int plusplus3=target-plusplus1-plusplus2;
        int plusmin1=mins.get(3);
        // T2 = target + plusmin1 is split into two positive parts, so plusmin2 + plusmin3 −
        // plusmin1 = target (code 6).
        int T2=target+plusmin1;
        Random R3=new Random();
        int plusmin2=R3.nextInt(T2-1)+1;
        int plusmin3=T2-plusmin2;
        Random R4=new Random();
        Random R5=new Random();
        // Each factor is below its prod counterpart, so T3 is below target and prodplus3 stays
        // positive. With prod 3 and 4, factors 2 and 3 give T3 6 and prodplus3 6 (2×3+6 = 12).
        int prodplus1=R4.nextInt(prod1-1)+1;
        int prodplus2=R5.nextInt(prod2-1)+1;
        int T3=prodplus1*prodplus2;
        int prodplus3=target-T3;
        Random R6=new Random();
        // T4 lies between 2 and target−2, and divplus1 = T4 × divplus2. So divplus1 ÷ divplus2 +
        // divplus3 = T4 + (target − T4) = target (code 8).
        int T4=target-(R6.nextInt(target-3)+2);
        int divplus3=target-T4;
        int divplus1=T4*div.get(1);
        int divplus2=div.get(1);

        //Creating different values for the G3 values (Target same as G1 G2)
        List<Integer> divadd=Arrays.asList(1,2,3,4,5,6);
        // Two distinct increments from 1 to 6 make prodmin1 × prodmin2 exceed target, so prodmin3
        // = T5 − target is positive. Example: 3+1 and 4+2 give 24, so prodmin3 is 12, and 4×6−12 =
        // 12.
        Collections.shuffle(divadd);
        int prodmin1=prod1+divadd.get(0);
        int prodmin2=prod2+divadd.get(1);
        int T5=prodmin1*prodmin2;
        int prodmin3=T5-target;
        // minprod1 adds exactly minprod2 × minprod3 to target, so a − b×c = target (code 10).
        int T6=mult1.get(1)*mult2.get(1);
        int minprod1=target+T6;
        int minprod2=mult1.get(1);
        int minprod3=mult2.get(1);
        // divmin1 ÷ divmin2 − divmin3 = T7 − divmin3 = target (code 11).
        int divmin3=mins.get(4);
        int T7=divmin3+target;
        int divmin2=div.get(2);
        int divmin1=T7*divmin2;
        Random R7=new Random();
        int T9=R7.nextInt(8)+1;
        // mindiv1 − mindiv2 ÷ mindiv3 = (target + T9) − T9 = target (code 12).
        int mindiv1=target+T9;
        int T10=div.get(3);
        int mindiv2=T10*T9;
        int mindiv3=T10;
        List<Integer> multdiv=Arrays.asList(1,2,3,4,5);
        Collections.shuffle(multdiv);
        // Each prod factor is scaled by a pool value and the third slot divides by both pool
        // values, so a×b÷c = target. Example: 3×2 and 4×5 give 6 × 20 ÷ 10 = 12.
        int proddiv1=prod1*multdiv.get(0);
        int proddiv2=prod2*multdiv.get(1);
        int proddiv3=multdiv.get(0)*multdiv.get(1);
        Random R8=new Random();
        Random R9=new Random();
        int divprod2=R8.nextInt(5)+1;
        int divprod3=R9.nextInt(3)+1;
        // divprod1 ÷ (divprod2 × divprod3) = target, matching code 14, which divides by the
        // product of the second and third slots.
        int divprod1=target*divprod2*divprod3;

        //Creating different values for the G4 values (Target same as G1 G2 G3)
        int prodbracmin1=prod1;
        // prodbracmin1 × (prodbracmin2 − prodbracmin3) = prod1 × prod2 = target (code 15).
        int prodbracmin3=mins.get(5);
        int prodbracmin2=prod2+prodbracmin3;
        Random R10=new Random();
        int prodbracplus1=prod1;
        // prodbracplus2 and prodbracplus3 split prod2 into two positive parts, so prod1 × (b + c)
        // = target (code 16).
        int prodbracplus2=R10.nextInt(prod2-1)+1;
        int prodbracplus3=prod2-prodbracplus2;
        Random R11=new Random();
        Random R12=new Random();
        int T11=R11.nextInt(6)+1;
        int divbracmin3=R12.nextInt(6)+1;
        int divbracmin2=T11+divbracmin3;
        // divbracmin2 − divbracmin3 = T11 and divbracmin1 = target × T11, so the quotient is
        // target (code 17). divbracplus below does the same with a sum (code 18).
        int divbracmin1=target*T11;
        Random R13=new Random();
        Random R14=new Random();
        int divbracplus2=R13.nextInt(6)+1;
        int divbracplus3=R14.nextInt(6)+1;
        int divbracplus1=target*(divbracplus2+divbracplus3);
        Random R15=new Random();
        Random R16=new Random();
        System.out.println("e");
        int minbracplus2=R15.nextInt(6)+1;
        int minbracplus3=R16.nextInt(6)+1;
        // minbracplus1 − (b + c) = target (code 19). minbracmin below gives (target + T12) − (T12
        // + c − c) = target (code 20).
        int minbracplus1=target+minbracplus2+minbracplus3;
        Random R17=new Random();
        Random R18=new Random();
        int T12=R17.nextInt(6)+1;
        int minbracmin1=target+T12;
        int minbracmin3=R18.nextInt(6)+1;
        int minbracmin2=T12+minbracmin3;
        // (minbracdiv1 − minbracdiv2) ÷ minbracdiv3 = target (code 21). plusbracdiv splits T13 =
        // div.get(5) × target into two positive parts, so their sum divided by div.get(5) is
        // target (code 22).
        int minbracdiv1=(target*div.get(4))+mins.get(5);
        int minbracdiv2=mins.get(5);
        int minbracdiv3=div.get(4);
        Random R19=new Random();
        int T13=div.get(5)*target;
        int plusbracdiv1=R19.nextInt(T13-1)+1;
        int plusbracdiv2=T13-plusbracdiv1;
        int plusbracdiv3=div.get(5);

        // The tables are grouped per pattern in the same order as g1strings to g4strings. g1val
        // holds pairs starting at 2×code and the others hold triples starting at 3×index, so one
        // pattern index selects both its label and its numbers.
        List<Integer> g1val=Arrays.asList(plus1, plus2, min1, min2, prod1, prod2, div1, div2);
        List<Integer> g2val=Arrays.asList(plusplus1, plusplus2, plusplus3, minmin1, minmin2, minmin3, plusmin1, plusmin2, plusmin3, prodplus1, prodplus2, prodplus3,divplus1, divplus2, divplus3);
        List<Integer> g3val=Arrays.asList(prodmin1, prodmin2, prodmin3, minprod1, minprod2, minprod3, divmin1, divmin2, divmin3, mindiv1, mindiv2, mindiv3, proddiv1, proddiv2, proddiv3, divprod1, divprod2, divprod3);
        List<Integer> g4val=Arrays.asList(prodbracmin1, prodbracmin2, prodbracmin3, prodbracplus1, prodbracplus2, prodbracplus3, divbracmin1, divbracmin2, divbracmin3, divbracplus1, divbracplus2, divbracplus3, minbracplus1, minbracplus2, minbracplus3,minbracmin1, minbracmin2, minbracmin3,minbracdiv1, minbracdiv2, minbracdiv3,plusbracdiv1, plusbracdiv2, plusbracdiv3);

        //STAGE ONE REGIMEN
        if (stage==1) {
            // Stage 1 uses all four single operations in positions 0 to 3 and all eight g1 values.
            // The required counts of 2 per box add up to the 8 circles, so a win places every
            // circle.
            valuelist=g1val;
            tvrandomizer=Arrays.asList(0,0,0,0,0,0,0,0);
            int op1=0;
            int op2=1;
            int op3=2;
            int op4=3;

            List<Integer> randomizer=Arrays.asList(op1,op2,op3,op4);
            int b1=randomizer.indexOf(op1);
            int b2=randomizer.indexOf(op2);
            int b3=randomizer.indexOf(op3);
            int b4=randomizer.indexOf(op4);
            boxlabels.set(b1,g1strings.get(op1));
            boxlabels.set(b2,g1strings.get(op2));
            boxlabels.set(b3,g1strings.get(op3));
            boxlabels.set(b4,g1strings.get(op4));
            boxalabels.set(b1,g1strings.get(op1));
            boxalabels.set(b2,g1strings.get(op2));
            boxalabels.set(b3,g1strings.get(op3));
            boxalabels.set(b4,g1strings.get(op4));
            boxblabels.set(b1,"null");
            boxblabels.set(b2,"null");
            boxblabels.set(b3,"null");
            boxblabels.set(b4,"null");
            boxoperations.set(b1,op1);
            boxoperations.set(b2,op2);
            boxoperations.set(b3,op3);
            boxoperations.set(b4,op4);

            boxcounter.set(b1,2);
            boxcounter.set(b2,2);
            boxcounter.set(b3,2);
            boxcounter.set(b4,2);

        } else if (stage==2) { //STAGE TWO REGIMEN
            // Stage 2 uses three distinct single operations plus one pattern from g2 (code G2+4),
            // nine circles in total. The counts 2+2+2+3 equal that number.
            valuelist = Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0);
            tvrandomizer=Arrays.asList(0,0,0,0,0,0,0,0,0);
            List<Integer> shufflelist=Arrays.asList(0,1,2,3);
            Collections.shuffle(shufflelist);
            int op1=shufflelist.get(0);
            int op2=shufflelist.get(1);
            int op3=shufflelist.get(2);

            Random g2=new Random();
            int G2=g2.nextInt(5);
            int op4=G2+4;

            valuelist.set(0,g1val.get(op1*2));
            valuelist.set(1,g1val.get(op1*2+1));
            valuelist.set(2,g1val.get(op2*2));
            valuelist.set(3,g1val.get(op2*2+1));
            valuelist.set(4,g1val.get(op3*2));
            valuelist.set(5,g1val.get(op3*2+1));
            valuelist.set(6,g2val.get(G2*3));
            valuelist.set(7,g2val.get(G2*3+1));
            valuelist.set(8,g2val.get(G2*3+2));

            int b1=op1;
            int b2=op2;
            int b3=op3;
            // Positions 0 to 3 sum to 6, so this is the one position left after the three single
            // operations take the positions equal to their codes. Example: op1 2, op2 0 and op3 3
            // leave position 1 for the pattern box.
            int b4=6-op1-op2-op3;

            boxlabels.set(b1,g1strings.get(op1));
            boxlabels.set(b2,g1strings.get(op2));
            boxlabels.set(b3,g1strings.get(op3));
            boxlabels.set(b4,g2strings.get(G2));

            boxalabels.set(b1,g1strings.get(op1));
            boxalabels.set(b2,g1strings.get(op2));
            boxalabels.set(b3,g1strings.get(op3));
            boxalabels.set(b4,g2stringsa.get(G2));

            boxblabels.set(b1,"null");
            boxblabels.set(b2,"null");
            boxblabels.set(b3,"null");
            boxblabels.set(b4,g2stringsb.get(G2));

            boxoperations.set(b1,op1);
            boxoperations.set(b2,op2);
            boxoperations.set(b3,op3);
            boxoperations.set(b4,op4);

            boxcounter.set(b1,2);
            boxcounter.set(b2,2);
            boxcounter.set(b3,2);
            boxcounter.set(b4,3);
        } else if (stage==3) {// STAGE THREE REGIMEN
            // Stage 3 uses two single operations, one g2 pattern (codes 4 to 8) and one g3 pattern
            // (codes 9 to 14), ten circles in total. The counts 2+2+3+3 equal that number.
            valuelist = Arrays.asList(0,0,0,0,0,0,0,0,0,0);
            tvrandomizer=Arrays.asList(0,0,0,0,0,0,0,0,0,0);
            List<Integer> shufflelist=Arrays.asList(0,1,2,3);
            Collections.shuffle(shufflelist);
            int op1=shufflelist.get(0);
            int op2=shufflelist.get(1);

            Random g2=new Random();
            int G2=g2.nextInt(5);
            Random g3=new Random();
            int G3=g3.nextInt(6);

            int op3=G2+4;
            int op4=G3+9;

            valuelist.set(0,g1val.get(op1*2));
            valuelist.set(1,g1val.get(op1*2+1));
            valuelist.set(2,g1val.get(op2*2));
            valuelist.set(3,g1val.get(op2*2+1));
            valuelist.set(4,g2val.get(G2*3));
            valuelist.set(5,g2val.get(G2*3+1));
            valuelist.set(6,g2val.get(G2*3+2));
            valuelist.set(7,g3val.get(G3*3));
            valuelist.set(8,g3val.get(G3*3+1));
            valuelist.set(9,g3val.get(G3*3+2));

            // The two remaining box slots, ordered by index
            int op3alt=shufflelist.get(2);
            int op4alt=shufflelist.get(3);

            int b1=op1;
            int b2=op2;
            // The g2 pattern always takes the lower of the two remaining positions and the g3
            // pattern the higher.
            int b3=Math.min(op3alt,op4alt);
            int b4=Math.max(op3alt, op4alt);

            boxlabels.set(b1,g1strings.get(op1));
            boxlabels.set(b2,g1strings.get(op2));
            boxlabels.set(b3,g2strings.get(G2));
            boxlabels.set(b4,g3strings.get(G3));

            boxalabels.set(b1,g1strings.get(op1));
            boxalabels.set(b2,g1strings.get(op2));
            boxalabels.set(b3,g2stringsa.get(G2));
            boxalabels.set(b4,g3stringsa.get(G3));

            boxblabels.set(b1,"null");
            boxblabels.set(b2,"null");
            boxblabels.set(b3,g2stringsb.get(G2));
            boxblabels.set(b4,g3stringsb.get(G3));

            boxoperations.set(b1,op1);
            boxoperations.set(b2,op2);
            boxoperations.set(b3,op3);
            boxoperations.set(b4,op4);

            boxcounter.set(b1,2);
            boxcounter.set(b2,2);
            boxcounter.set(b3,3);
            boxcounter.set(b4,3);
        } else {// STAGE FOUR REGIMEN
            // Stage 4 uses one single operation plus one pattern each from g2, g3 and g4, eleven
            // circles in total. Sorting the three remaining positions places the g2, g3 and g4
            // boxes in increasing position order.
            valuelist = Arrays.asList(0,0,0,0,0,0,0,0,0,0,0);
            tvrandomizer=Arrays.asList(0,0,0,0,0,0,0,0,0,0,0);
            List<Integer> shufflelist=Arrays.asList(0,1,2,3);
            Collections.shuffle(shufflelist);
            int op1=shufflelist.get(0);

            Random g2=new Random();
            int G2=g2.nextInt(5);
            Random g3=new Random();
            int G3=g3.nextInt(6);
            Random g4=new Random();
            int G4=g4.nextInt(8);

            int op2=G2+4;
            int op3=G3+9;
            int op4=G4+15;

            valuelist.set(0,g1val.get(op1*2));
            valuelist.set(1,g1val.get(op1*2+1));
            valuelist.set(2,g2val.get(G2*3));
            valuelist.set(3,g2val.get(G2*3+1));
            valuelist.set(4,g2val.get(G2*3+2));
            valuelist.set(5,g3val.get(G3*3));
            valuelist.set(6,g3val.get(G3*3+1));
            valuelist.set(7,g3val.get(G3*3+2));
            valuelist.set(8,g4val.get(G4*3));
            valuelist.set(9,g4val.get(G4*3+1));
            valuelist.set(10,g4val.get(G4*3+2));

            int op2alt=shufflelist.get(1);
            int op3alt=shufflelist.get(2);
            int op4alt=shufflelist.get(3);
            List<Integer> randomizer = Arrays.asList(op2alt,op3alt,op4alt);
            Collections.sort(randomizer);
            int b1 = op1;
            int b2 = randomizer.get(0);
            int b3 = randomizer.get(1);
            int b4 = randomizer.get(2);

            boxlabels.set(b1, g1strings.get(op1));
            boxlabels.set(b2, g2strings.get(G2));
            boxlabels.set(b3, g3strings.get(G3));
            boxlabels.set(b4, g4strings.get(G4));

            boxalabels.set(b1, g1strings.get(op1));
            boxalabels.set(b2, g2stringsa.get(G2));
            boxalabels.set(b3, g3stringsa.get(G3));
            boxalabels.set(b4, g4stringsa.get(G4));

            boxblabels.set(b1, "null");
            boxblabels.set(b2,g2stringsb.get(G2));
            boxblabels.set(b3,g3stringsb.get(G3));
            boxblabels.set(b4,g4stringsb.get(G4));

            boxoperations.set(b1,op1);
            boxoperations.set(b2,op2);
            boxoperations.set(b3,op3);
            boxoperations.set(b4,op4);

            boxcounter.set(b1,2);
            boxcounter.set(b2,3);
            boxcounter.set(b3,3);
            boxcounter.set(b4,3);
        }

        // Boxes start at 0, matching the onTouch rule that a box with no operands evaluates to 0.
        box1.setText("0");
        box2.setText("0");
        box3.setText("0");
        box4.setText("0");

        // On recreation, the saved numbers, operator symbols, operation codes and target replace
        // the freshly generated ones before circles are built from valuelist. valuelist's length
        // still comes from the stage read above.
        if (savedInstanceState!=null) {
            int [] vax=savedInstanceState.getIntArray(valint);
            for (int vx=0; vx<valuelist.size(); vx++){
                valuelist.set(vx,vax[vx]);
            }

            String[] labs=savedInstanceState.getStringArray(labels2);
            for (int vv=0; vv<4; vv++){
                boxalabels.set(vv,labs[vv]);
                boxblabels.set(vv,labs[vv+4]);

            }

            int [] ops=savedInstanceState.getIntArray(nbo);
            for (int nb=0; nb<boxoperations.size(); nb++){
                boxoperations.set(nb,ops[nb]);
            }
            target = savedInstanceState.getInt(targ);



        }


        List<Integer> cx = Arrays.asList(50, 375, 700, 975, 750, 400, 225, 100, 625);
        List<Integer> cy = Arrays.asList(575, 600, 400, 500, 325, 420, 500, 350, 425);
        // Because colorpicker is a permutation, circle c gets a color index no other circle has.
        // onRestoreInstanceState later overwrites the order with the saved one and recolors the
        // circles.
        Collections.shuffle(colorpicker);
        Collections.shuffle(cx);
        Collections.shuffle(cy);
        for (int c=0; c<valuelist.size(); c++) {
            // tv is the visible circle and tvt its twin at the same index. Both get the same
            // background, text, color and typeface, so the twin's drawing cache looks like the
            // circle.
            final TextView tv = new TextView(GameActivity.this);
            final TextView tvt = new TextView(GameActivity.this);
            circlelist.set(c,tv);
            circleholdlist.set(c,tvt);
            String val = String.valueOf(valuelist.get(c));
            int colorindex=colorpicker.get(c);
            int color = colors.get(colorindex);
            tv.setBackgroundResource(color);
            tvt.setBackgroundResource(color);
            backgrounds.set(c,color);
            //Stores the pastel color of each circle
            int newcolor = ContextCompat.getColor(GameActivity.this, colors2.get(colorindex));
            backcolor.set(c,newcolor);
            //Sets the text of the circles
            tv.setText(val);
            tvt.setText(val);
            tv.setGravity(Gravity.CENTER);
            tvt.setGravity(Gravity.CENTER);

            int textcolor = ContextCompat.getColor(GameActivity.this, textcolors.get(colorindex));
            tv.setTextColor(textcolor);
            tvt.setTextColor(textcolor);
            colortext.set(c,textcolor);

            tv.setShadowLayer(0.0f,
                    0.0f,
                    0.0f,
                    R.color.white);

            //Sets the label to bold

            tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            tvt.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

            // Only the visible circle gets the listener; onTouch looks up its index in circlelist.
            tv.setOnTouchListener(GameActivity.this);
        }



        final Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        final ActionBar actionbar = getSupportActionBar();
        // The toolbar starts hidden; a tap on the game layout shows or hides it with a slide
        // animation.
        actionbar.hide();
        actionbar.setTitle("DIFFICULTY");

        //Brings up or hides the menu bar when you touch the screen

        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (menuaction==0) {
                    actionbar.show();
                    myToolbar.setAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.movedown));
                    menuaction=1;
                } else {
                    myToolbar.setAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.moveup));
                    setSupportActionBar(myToolbar);
                    actionbar.hide();
                    menuaction=0;
                }

            }
        });



        final int textcolor=ContextCompat.getColor(GameActivity.this, R.color.white);

        gamepoints=stage*2500;

        // Per box position: one view for the first symbol, one for the second symbol, and one for
        // a bracket.
        final TextView tv1a=new TextView(GameActivity.this);
        final TextView tv1b=new TextView(GameActivity.this);
        final TextView tv2a=new TextView(GameActivity.this);
        final TextView tv2b=new TextView(GameActivity.this);
        final TextView tv3a=new TextView(GameActivity.this);
        final TextView tv3b=new TextView(GameActivity.this);
        final TextView tv4a=new TextView(GameActivity.this);
        final TextView tv4b=new TextView(GameActivity.this);

        final TextView tv1c=new TextView(GameActivity.this);
        final TextView tv2c=new TextView(GameActivity.this);
        final TextView tv3c=new TextView(GameActivity.this);
        final TextView tv4c=new TextView(GameActivity.this);

        final List<TextView> tva=Arrays.asList(tv1a,tv2a,tv3a,tv4a);
        final List<TextView> tvb=Arrays.asList(tv1b,tv2b,tv3b,tv4b);
        final List<TextView> tvc=Arrays.asList(tv1c,tv2c,tv3c,tv4c);


        final ImageView outerframe=(ImageView)findViewById(R.id.outerframe);

        final RelativeLayout layout2=(RelativeLayout)findViewById(R.id.innerlayout);


        // Runs after layout so outerframe has a size; half its width and height is one box.
        // Positions 1 and 3 shift right by one box and 2 and 3 down by one, giving top-left,
        // top-right, bottom-left and bottom-right.
        box1.post(new Runnable() {
                      @Override
                      public void run() {
                          int width=outerframe.getWidth()/2;
                          int height=outerframe.getHeight()/2;


                          List<TextView> boxes = Arrays.asList(box1,box2,box3,box4);
                          for (int i=0; i<boxes.size(); i++) {
                              TextView box = boxes.get(i);

                              box.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                              box.setGravity(Gravity.CENTER_HORIZONTAL);
                              box.setTextColor(textcolor);
                              box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                          }
                          for (int ab = 0; ab < tva.size(); ab++) {

                              DisplayMetrics metrics = new DisplayMetrics();
                              getWindowManager().getDefaultDisplay().getMetrics(metrics);
                              float logicalDensity = metrics.density;
                              // 5dp and 1dp converted to pixels with the screen density. Labels
                              // are placed 5dp up and left of the box corner taken from the frame.
                              int px = (int) Math.ceil(5 * logicalDensity);
                              int pi = (int) Math.ceil(1 * logicalDensity);
                              int xbase = Math.round(outerframe.getX()) - px;
                              int ybase = Math.round(outerframe.getY()) - px;
                              if (ab == 1 | ab == 3) {
                                  xbase = xbase + width;
                              }
                              if (ab == 2 | ab == 3) {
                                  ybase = ybase + height;
                              }

                              // Three-slot box: each symbol view spans two thirds of the box with
                              // centered text, and viewb starts a third in. The two symbols are
                              // therefore centered at one third and two thirds of the width, on
                              // the borders between onTouch's slots. Example: a box 300 wide puts
                              // them at 100 and 200.
                              if (!boxblabels.get(ab).equals("null")) {
                                  TextView viewa = tva.get(ab);
                                  TextView viewb = tvb.get(ab);
                                  TextView viewc = tvc.get(ab);

                                  viewa.setMinimumWidth(width * 2 / 3);
                                  viewa.setMinimumHeight(height);
                                  viewb.setMinimumWidth(width * 2 / 3);
                                  viewb.setMinimumHeight(height);
                                  viewc.setMinimumHeight(height);
                                  viewa.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                                  viewa.setGravity(Gravity.CENTER);
                                  viewb.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                                  viewb.setGravity(Gravity.CENTER);
                                  viewc.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                                  viewc.setGravity(Gravity.CENTER);

                                  viewa.setTextColor(textcolor);
                                  viewa.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                  viewb.setTextColor(textcolor);
                                  viewb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                  viewc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                  viewc.setTextColor(textcolor);


                                  viewa.setText(boxalabels.get(ab));
                                  viewb.setText(boxblabels.get(ab));
                                  viewa.setX(xbase);
                                  viewb.setX(xbase + width / 3);
                                  viewa.setY(ybase);
                                  viewb.setY(ybase);
                                  viewc.setY(ybase);
                                  layout.addView(viewa);
                                  layout.addView(viewb);

                                  // Codes 21 and 22 need an opening bracket before the first slot.
                                  // It is inset 5dp in the left column and 2dp in the right.
                                  if (boxoperations.get(ab) > 20) {
                                      viewc.setText("(");
                                      if (ab == 0 | ab == 2) {
                                          viewc.setX(xbase + pi * 5);
                                      } else {
                                          viewc.setX(xbase + pi * 2);
                                      }
                                      layout.addView(viewc);
                                  }
                                  // Codes 15 to 20 close their bracket after the last slot. The
                                  // width of the parawidth view is subtracted so the bracket ends
                                  // just inside the box's right edge.
                                  if (boxoperations.get(ab) > 14 & boxoperations.get(ab) < 21) {
                                      TextView parawidth = (TextView) findViewById(R.id.parawidth);
                                      viewc.setText(")");
                                      if (ab == 0 | ab == 2) {
                                          viewc.setX(xbase + width - parawidth.getWidth() - pi * 2);
                                      } else {
                                          viewc.setX(xbase + width - parawidth.getWidth() - pi * 5);
                                      }
                                      layout.addView(viewc);
                                  }
                              } else {
                                  // Single operation: one symbol view spanning the whole box with
                                  // centered text, so the symbol falls on the border between the
                                  // two half-width slots.
                                  TextView viewa = tva.get(ab);
                                  viewa.setMinimumWidth(width);
                                  viewa.setMinimumHeight(height);
                                  viewa.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                                  viewa.setGravity(Gravity.CENTER_HORIZONTAL);
                                  viewa.setTextColor(textcolor);
                                  viewa.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                  viewa.setText(boxalabels.get(ab));
                                  viewa.setX(xbase);
                                  viewa.setY(ybase);
                                  viewa.setGravity(Gravity.CENTER);
                                  layout.addView(viewa);

                              }
                          }
                      }
                  }

        );


        layout.post(new Runnable() {
                     @Override
                         public void run() {
                         // Measures texthold, sizes the header widgets, lays the circles out in a
                         // grid sorted by value, and picks text sizes that fit the circle size.
                         final TextView texthold=(TextView)findViewById(R.id.texthold);
                         TextView newgame=(TextView)findViewById(R.id.newgame);


                         DisplayMetrics metrics = new DisplayMetrics();
                         getWindowManager().getDefaultDisplay().getMetrics(metrics);
                         float logicalDensity = metrics.density;
                         int px = (int) Math.ceil(5 * logicalDensity);



                         // Freezes the record Chronometer at the value set earlier in onCreate.
                         recordtime.stop();

                         int newy=Math.round(texthold.getY());
                         int neww=texthold.getWidth(); // Width of the middle box
                         int newh=texthold.getHeight(); // Height of the middle box

                         int neww2=neww;


                         TextView targetbox=(TextView)findViewById(R.id.targetbox);
                         // The header row is split into three equal widths, after 5dp, for the
                         // record, the timer and the target box.
                         int newwidth=((newgame.getWidth()-px)/3);
                         recordtime.setWidth(newwidth);
                         timer.setWidth(newwidth);
                         targetbox.setWidth(newwidth);
                         TextView recorddefault=(TextView)findViewById(R.id.recorddefault);
                         recorddefault.setWidth(newwidth);

                         targetbox.bringToFront();
                         //Draw the circles

                         final List<Integer> tvrandomizer2=Arrays.asList(0,0,0,0,0,0,0,0,0,0,0);


                         int size=valuelist.size();
                         int transx;
                         int transy;
                         int radius;

                         int offset;
                         int pi;

                         int w2;
                         int h2;
                         // Portrait uses two rows. size becomes the circle count of the first row,
                         // rounding up for odd totals: 9 gives 5 and 4, 11 gives 6 and 5. The
                         // circle size is the smaller of the width share per circle and half the
                         // height, after 6dp margins and 2dp gaps.
                         if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                             offset = (int) Math.ceil(5 * logicalDensity);
                             pi = (int) Math.ceil(1 * logicalDensity);
                             if (size==11|size==9) {
                                 size=size+1;
                             }
                             size = size / 2;
                             int hnumber=2;
                             w2=neww2-pi*12-pi*2*(size-1);
                             h2=newh-pi*14;
                             radius = Math.min(w2/size,h2/hnumber);
                             transx = pi * 6;
                             transy = newy - offset + pi * 6;
                             for (int d=0; d<valuelist.size(); d++) {
                                 radii.set(d,radius);

                                 // Sort key orders the circles by value, the index breaks ties
                                 int toband=valuelist.get(d).intValue()*1000+d;
                                 tvrandomizer.set(d,toband);
                                 tvrandomizer2.set(d,toband);

                                 // Positions are recorded per step d, not per circle. After
                                 // sorting, step e's position goes to the circle with the e-th
                                 // smallest value.
                                 xparams.set(d, transx);
                                 yparams.set(d, transy);

                                 transx = transx + radius + pi * 2;
                                 // After the last circle of the first row, wrap to the start of
                                 // the second row.
                                 if (d==size-1) {
                                     transx = pi * 6;
                                     transy = transy + radius + pi * 2;
                                 }
                                 // An odd total leaves the second row one short, so it starts half
                                 // a circle in to sit centered under the first.
                                 if (d==size-1 & (valuelist.size()==9 | valuelist.size()==11)) {
                                     transx=pi*6+radius/2;
                                 }
                             }
                         } else {
                             // Landscape uses three columns of size rows: size is 3 for 8 or 9
                             // circles and 4 for 10 or 11, giving columns of 3,3,2 / 3,3,3 / 4,4,2
                             // / 4,4,3. The circle size is the smaller of the height share per row
                             // and a third of the width.
                             offset = (int) Math.ceil(5 * logicalDensity);
                             pi = (int) Math.ceil(1 * logicalDensity);
                             if (size==9|size==8){
                                 size=3;
                             } else {
                                 size=4;
                             }
                             w2=neww2-pi*16;
                             h2=newh-pi*12-pi*2*(size-1);
                             radius = Math.min(h2/size,w2/3);
                             transx = pi * 6;
                             transy = newy - offset + pi * 6;
                             for (int d=0; d<valuelist.size(); d++) {
                                 radii.set(d,radius);

                                 // Sort key orders the circles by value, the index breaks ties
                                 int toband=valuelist.get(d).intValue()*1000+d;
                                 tvrandomizer.set(d,toband);
                                 tvrandomizer2.set(d,toband);

                                 xparams.set(d, transx);
                                 yparams.set(d, transy);

                                 transy = transy + radius + pi * 2;
                                 // At the end of the first and second column, move to the top of
                                 // the next column.
                                 if (d==size*2-1|d==size-1) {
                                     transy = newy - offset + pi * 6;
                                     transx=transx+radius+pi*2;
                                 }
                                 // A third column one short (8 or 11 circles) moves down half a
                                 // circle and one two short (10 circles) a whole circle, so it
                                 // sits centered.
                                 if (d==size*2-1 & (valuelist.size()==8 | valuelist.size()==11)) {
                                     transy=newy-offset+pi*6+radius/2;
                                 }
                                 if (d==size*2-1 & (valuelist.size()==10)) {
                                     transy=newy-offset+pi*6+radius;
                                 }
                             }
                         }
                         TextView newtv=(TextView)findViewById(R.id.textsizetv);
                         // Finds the largest text size for 1 to 4 digits that fits in a circle
                         String tl="";
                         for (int b=0; b<4; b++) {
                             String ts="0";
                             tl=tl+ts;
                             newtv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                             newtv.setText(tl);
                             int maxsize=75;
                             int track=0;
                             // Starts at 75sp and steps down 1sp until the bounds of a string of
                             // that many zeros are both narrower and shorter than the circle size.
                             while (track==0) {
                                 newtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, maxsize);
                                 Rect bounds=new Rect();
                                 Paint textPaint = newtv.getPaint();
                                 textPaint.getTextBounds(tl, 0, tl.length(), bounds);
                                 int width=bounds.width();
                                 int height=bounds.height();
                                 if (width<radius && height<radius) {
                                     track=track+1;
                                 }
                                 else {
                                     maxsize=maxsize-1;
                                 }
                             }
                             // The fitted size is then scaled down with integer math: halved for 1
                             // and 2 digits, times 10/16 for 3 and 4. Example: a fit at 61sp gives
                             // 30sp for one digit and 38sp for three.
                             if (b==0) {
                                 maxsize=maxsize*8/16;
                             } else if (b==1) {
                                 maxsize=maxsize*8/16;
                             } else if (b==2) {
                                 maxsize=maxsize*10/16;
                             } else {
                                 maxsize=maxsize*10/16;
                             }
                             textsizes.set(b,maxsize);

                         }

                         // Sorting tvrandomizer orders the keys by value. Looking each key up in
                         // the unsorted copy tvrandomizer2 recovers the circle index. Example:
                         // values 12, 5, 40 give keys 12000, 5001, 40002; 5001 sorts first, so
                         // circle 1 takes grid position 0.
                         Collections.sort(tvrandomizer);
                         int sortvalue;
                         for (int e=0; e<valuelist.size(); e++) {
                             sortvalue=tvrandomizer.get(e).intValue();
                             int index=tvrandomizer2.indexOf(sortvalue);
                             TextView tv=circlelist.get(index);
                             TextView holdtv = circleholdlist.get(index);
                             tv.setMinimumHeight(radius);
                             holdtv.setMinimumHeight(radius);
                             tv.setMinimumWidth(radius);
                             holdtv.setMinimumWidth(radius);
                             // The twin is added invisible and never positioned; only its drawing
                             // cache is used.
                             holdtv.setAlpha((float) 0.0);
                             tv.setX(xparams.get(e));
                             tv.setY(yparams.get(e));
                             layout.addView(tv);
                             layout.addView(holdtv);
                         }
                         // Text size follows each value's digit count. newtextsizes keeps it so
                         // onTouch can restore the size when the circle leaves a box.
                         for (int mmm=0; mmm<valuelist.size(); mmm++) {
                             TextView tv=circlelist.get(mmm);
                             TextView holdtv = circleholdlist.get(mmm);
                             int val=valuelist.get(mmm);
                             if (val<10){
                                 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsizes.get(0));
                                 holdtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsizes.get(0));
                                 newtextsizes.set(mmm,textsizes.get(0));
                             } else if (val>=10 && val<100) {
                                 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsizes.get(1));
                                 holdtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsizes.get(1));
                                 newtextsizes.set(mmm,textsizes.get(1));
                             } else if (val>=100 && val<1000) {
                                 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsizes.get(2));
                                 holdtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsizes.get(2));
                                 newtextsizes.set(mmm,textsizes.get(2));
                             } else {
                                 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsizes.get(3));
                                 holdtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsizes.get(3));
                                 newtextsizes.set(mmm,textsizes.get(3));
                             }
                         }
                         // The layout is made fully opaque only after every circle has been placed
                         // and sized.
                         layout.setAlpha(1);
                     }

        });

        //copying the values for saving
        for (int gh=0; gh<valuelist.size(); gh++) {
            // These copies are what onSaveInstanceState stores. They are taken after the restore
            // step, so repeated recreation keeps saving the same puzzle.
            newvaluelist[gh]=valuelist.get(gh);
        }

        //getting the boxlabels
        for (int hi=0; hi<boxalabels.size(); hi++) {
            labels[hi]=boxalabels.get(hi);
            labels[hi+4]=boxblabels.get(hi);
        }

        for (int ij=0; ij<boxoperations.size(); ij++) {
            newboxops[ij]=boxoperations.get(ij);

        }

        String targset;
        // The target box first reads "Show Target" on two lines; target(View) replaces that with
        // the number.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            targset="Show"+System.getProperty("line.separator")+"Target";
        } else {
            targset="Show" + System.lineSeparator()+"Target";
        }
        targetbox.setText(targset);


    }



    /**
     * Displays the target.
     * @param v
     */
    public void target(View v){

        // Acts only while targetswitch is 0. It shows the target number and switches the best time
        // to the recNs record, which is kept separately for rounds where the target was shown.
        // After it runs, or after a win, further calls do nothing.
        if (targetswitch==0) {

            final TextView targetbox = (TextView) findViewById(R.id.targetbox);
            targetbox.setText(String.valueOf(target));
            targetbox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

            String recswitch;
            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            if (stage==1) {
                recswitch = "rec1s";
            } else if (stage==2) {
                recswitch = "rec2s";
            } else if (stage==3) {
                recswitch = "rec3s";
            } else {
                recswitch = "rec4s";
            }
            long oldrecord = SP.getLong(recswitch, 0);
            final Chronometer recordtime = (Chronometer) findViewById(R.id.recordtime);
            final TextView recorddefault=(TextView)findViewById(R.id.recorddefault);
            if (oldrecord==0){
                recordtime.setAlpha(0);
                recorddefault.setAlpha(1);
            } else {
                // Both alpha values are set here, because the recN record shown by onCreate may
                // have hidden either view.
                recordtime.setBase(SystemClock.elapsedRealtime() - 1000 * oldrecord);
                recordtime.setAlpha(1);
                recorddefault.setAlpha(0);
            }

            targetswitch=1;
        }
    }




   //This is the method for when a button is touched and dropped around
   public boolean onTouch(View v, MotionEvent me){


       // All four operation codes are read up front. Per box, they decide whether a drop uses
       // halves (codes below 4) or thirds.
       int op1 = boxoperations.get(0);
       int op2 = boxoperations.get(1);
       int op3 = boxoperations.get(2);
       int op4 = boxoperations.get(3);
       final TextView targetbox = (TextView) findViewById(R.id.targetbox);
       // After a win, every touch falls through to return false, so circles can no longer move.
       if (win == 0) {
           final TextView btn = (TextView) v;
           int value, index, rectorig, radius;
           final TextView hold;
           String dragval;

           // index links the touched view to every per-circle list. Its value, current slot, size
           // and twin are read before anything changes.
           index = circlelist.indexOf(btn);
           value = valuelist.get(index);
           rectorig = rectcontainer.get(index);
           radius = radii.get(index);
           hold = circleholdlist.get(index);
           float transparent = (float) 0.0;
           float opaque = (float) 1.0;
           final TextView box1 = (TextView) findViewById(R.id.box1);
           final TextView box2 = (TextView) findViewById(R.id.box2);
           final TextView box3 = (TextView) findViewById(R.id.box3);
           final TextView box4 = (TextView) findViewById(R.id.box4);
           final ImageView outerframe = (ImageView) findViewById(R.id.outerframe);

           // Box geometry comes from box1's measured size and outerframe's position. The boxes
           // form a 2x2 grid bounded by leftx, midx and rightx across and topy, midy and lowy
           // down, each box taken to be box1's size.
           int height = box1.getHeight();
           int width = box1.getWidth();

           int topy = Math.round(outerframe.getY());
           int midy = topy + height;
           int lowy = midy + height;
           int leftx = Math.round(outerframe.getX());
           int midx = leftx + width;
           int rightx = midx + width;
           int origx = Math.round(btn.getX());
           int origy = Math.round(btn.getY());

           //Sets up rectangles for collision
           Rect R1a = new Rect(leftx, topy, leftx + width / 3, midy);
           // a, b and c are thirds of a box, used for codes 4 and up; d and e are halves, used for
           // codes 0 to 3. Example: a box 300 wide at leftx 0 gives R1a 0–100, R1b 100–200, R1c
           // 200–300, R1d 0–150 and R1e 150–300.
           Rect R1b = new Rect(leftx + width / 3, topy, leftx + width * 2 / 3, midy);
           Rect R1c = new Rect(leftx + width * 2 / 3, topy, midx, midy);
           Rect R1d = new Rect(leftx, topy, leftx + width / 2, midy);
           Rect R1e = new Rect(leftx + width / 2, topy, midx, midy);

           Rect R2a = new Rect(midx, topy, midx + width / 3, midy);
           Rect R2b = new Rect(midx + width / 3, topy, midx + width * 2 / 3, midy);
           Rect R2c = new Rect(midx + width * 2 / 3, topy, rightx, midy);
           Rect R2d = new Rect(midx, topy, midx + width / 2, midy);
           Rect R2e = new Rect(midx + width / 2, topy, rightx, midy);

           Rect R3a = new Rect(leftx, midy, leftx + width / 3, lowy);
           Rect R3b = new Rect(leftx + width / 3, midy, leftx + width * 2 / 3, lowy);
           Rect R3c = new Rect(leftx + width * 2 / 3, midy, midx, lowy);
           Rect R3d = new Rect(leftx, midy, leftx + width / 2, lowy);
           Rect R3e = new Rect(leftx + width / 2, midy, midx, lowy);

           Rect R4a = new Rect(midx, midy, midx + width / 3, lowy);
           Rect R4b = new Rect(midx + width / 3, midy, midx + width * 2 / 3, lowy);
           Rect R4c = new Rect(midx + width * 2 / 3, midy, rightx, lowy);
           Rect R4d = new Rect(midx, midy, midx + width / 2, lowy);
           Rect R4e = new Rect(midx + width / 2, midy, rightx, lowy);

           String dropval = "null";

           final TextView topbox = (TextView) findViewById(R.id.topbox);
           final int tbheight = topbox.getHeight();
           final int tbwidth = topbox.getWidth();
           final int tbleft = Math.round(topbox.getX());
           int tbright = tbleft + tbwidth;
           final int tbtop = Math.round(topbox.getY());
           int tbbottom = tbtop + tbheight;

           System.out.println("TOPX");
           System.out.println(String.valueOf(tbleft));
           // dragval is where the circle was when the gesture began. Once a drop is accepted, it
           // decides which box slot to free.
           int cl = circlelocs.get(index);
           if (cl == 0) {
               dragval = "box1";
           } else if (cl == 1) {
               dragval = "box2";
           } else if (cl == 2) {
               dragval = "box3";
           } else if (cl == 3) {
               dragval = "box4";
           } else if (cl == 4) {
               dragval = "topbox";
           } else {
               dragval = "null";
           }


           // The twin's drawing cache is built on every event, so ACTION_DOWN can copy it into the
           // floating image.
           hold.setDrawingCacheEnabled(true);

           hold.buildDrawingCache(true);

           //Getting the beginning of the drag
           if (me.getAction() == MotionEvent.ACTION_DOWN) {
               // Starts a drag. The floating image is added still transparent, and the circle and
               // its twin are hidden. A new ImageView has width and height 0 before layout, so
               // these offsets leave it at the raw touch point. Returning true keeps the following
               // MOVE and UP events coming.
               System.out.println("Starting Drag");
               status = START_DRAGGING;

               image = new ImageView(GameActivity.this); // Create a new image object showing
               // the drawing cache of the hold view
               image.setAlpha(transparent);
               image.setImageBitmap(hold.getDrawingCache());

               image.setY(me.getRawY() - (image.getHeight() + image.getHeight() * 3 / 2) / 2);
               image.setX(me.getRawX() - (image.getWidth() + image.getWidth() * 3 / 2) / 2);
               layout.addView(image);
               image.bringToFront();
               hold.setAlpha(transparent);
               btn.setAlpha(transparent);
               return true;
           }

           //Getting the end of the drag
           else if (me.getAction() == MotionEvent.ACTION_UP) {
               // Ends a drag: the floating image goes away and the real circle is shown again,
               // drawn above its neighbors.
               status = STOP_DRAGGING;

               layout.removeViewInLayout(image);
               btn.setAlpha(opaque);
               layout.bringChildToFront(btn);

               // The drop point is taken half a circle above the finger, in line with the dragged
               // image, which sits one image height above the finger during the drag.
               int iy = Math.round(me.getRawY()) - radius / 2;
               int ix = Math.round(me.getRawX());


               // By default the circle snaps back to where it was before the gesture; only an
               // accepted drop changes xval and yval.
               int xval = origx;
               int yval = origy;
               // The comparisons are strict, so a release exactly on a box border, or outside
               // every area, leaves dropval as "null".
               if (ix > leftx && ix < midx && iy > topy && iy < midy) {
                   dropval = "box1";
               } else if (ix > midx && ix < rightx && iy > topy && iy < midy) {
                   dropval = "box2";
               } else if (ix > leftx && ix < midx && iy > midy && iy < lowy) {
                   dropval = "box3";
               } else if (ix > midx && ix < rightx && iy > midy && iy < lowy) {
                   dropval = "box4";
               } else if (ix > tbleft && ix < tbright && iy > tbtop && iy < tbbottom) {
                   dropval = "topbox";
               }

               boolean accept = false;
               // A zero-size Rect at the drop point, so Rect.contains can test it against the slot
               // rectangles.
               Rect touch = new Rect(ix, iy, ix, iy);
               int wide = 0;
               switch (dropval) {
                   case "box1":


                       // Codes 0 to 3 have two half-width slots. A drop in the left half takes
                       // slot 0 only if that slot is empty; any other drop in the box takes slot 1
                       // if it is empty. A drop on an occupied slot is rejected and the circle
                       // snaps back.
                       if (op1 < 4) {
                           wide = width / 2;
                           if (R1d.contains(touch)) {
                               if (boxvalues.get(0).equals(0)) {
                                   boxvalues.set(0, value);
                                   boxvaluesx.set(0, value);
                                   xval = leftx;
                                   rectcontainer.set(index, 0);
                                   accept = true;
                                   positionlist.set(index, "R1d");
                               }

                           } else if (boxvalues.get(1).equals(0)) {
                               boxvalues.set(1, value);
                               boxvaluesx.set(1, value);
                               xval = leftx + wide;
                               rectcontainer.set(index, 1);
                               accept = true;
                               positionlist.set(index, "R1e");

                           }
                       } else {
                           // Three-slot codes: the third the drop lands in picks slot 0, 1 or 2,
                           // each taken only if empty; a drop in neither a nor b falls to slot 2.
                           wide = width / 3;

                           if (R1a.contains(touch)) {
                               if (boxvalues.get(0).equals(0)) {
                                   boxvalues.set(0, value);
                                   boxvaluesx.set(0, value);
                                   xval = leftx;
                                   rectcontainer.set(index, 0);
                                   accept = true;
                                   positionlist.set(index, "R1a");

                               }
                           } else if (R1b.contains(touch)) {
                               if (boxvalues.get(1).equals(0)) {
                                   boxvalues.set(1, value);
                                   boxvaluesx.set(1, value);
                                   xval = leftx + wide;
                                   rectcontainer.set(index, 1);
                                   accept = true;
                                   positionlist.set(index, "R1b");
                               }
                           } else if (boxvalues.get(2).equals(0)) {
                               boxvalues.set(2, value);
                               boxvaluesx.set(2, value);
                               xval = leftx + wide * 2;
                               rectcontainer.set(index, 2);
                               accept = true;
                               positionlist.set(index, "R1c");
                           }
                       }
                       // On acceptance the box count rises, the circle is recorded as in box 1,
                       // and it snaps to the top edge of the upper row.
                       if (accept) {
                           boxcurrentcount.set(0, boxcurrentcount.get(0) + 1);

                           circlelocs.set(index, 0);
                           yval = topy;
                       }
                       break;
                   // Box 2 mirrors box 1, using slots 3 to 5 and starting at midx; rectcontainer
                   // still stores 0 to 2 within the box.
                   case "box2":

                       if (op2 < 4) {
                           wide = width / 2;
                           if (R2d.contains(touch)) {
                               if (boxvalues.get(3).equals(0)) {
                                   boxvalues.set(3, value);
                                   boxvaluesx.set(3, value);
                                   xval = midx;
                                   rectcontainer.set(index, 0);
                                   accept = true;
                                   positionlist.set(index, "R2d");
                               }
                           } else if (boxvalues.get(4).equals(0)) {
                               boxvalues.set(4, value);
                               boxvaluesx.set(4, value);
                               xval = midx + wide;
                               rectcontainer.set(index, 1);
                               accept = true;
                               positionlist.set(index, "R2e");
                           }
                       } else {
                           wide = width / 3;
                           if (R2a.contains(touch)) {
                               if (boxvalues.get(3).equals(0)) {
                                   boxvalues.set(3, value);
                                   boxvaluesx.set(3, value);
                                   xval = midx;
                                   rectcontainer.set(index, 0);
                                   accept = true;
                                   positionlist.set(index, "R2a");
                               }
                           } else if (R2b.contains(touch)) {
                               if (boxvalues.get(4).equals(0)) {
                                   boxvalues.set(4, value);
                                   boxvaluesx.set(4, value);
                                   xval = midx + wide;
                                   rectcontainer.set(index, 1);
                                   accept = true;
                                   positionlist.set(index, "R2b");
                               }
                           } else if (boxvalues.get(5).equals(0)) {
                               boxvalues.set(5, value);
                               boxvaluesx.set(5, value);
                               xval = midx + wide * 2;
                               rectcontainer.set(index, 2);
                               accept = true;
                               positionlist.set(index, "R2c");
                           }
                       }
                       if (accept) {
                           boxcurrentcount.set(1, boxcurrentcount.get(1) + 1);

                           circlelocs.set(index, 1);
                           yval = topy;
                       }
                       break;
                   // Box 3 uses slots 6 to 8 in the lower row, starting at leftx and midy.
                   case "box3":

                       if (op3 < 4) {
                           wide = width / 2;
                           if (R3d.contains(touch)) {
                               if (boxvalues.get(6).equals(0)) {
                                   boxvalues.set(6, value);
                                   boxvaluesx.set(6, value);
                                   xval = leftx;
                                   rectcontainer.set(index, 0);
                                   accept = true;
                                   positionlist.set(index, "R3d");

                               }
                           } else if (boxvalues.get(7).equals(0)) {
                               boxvalues.set(7, value);
                               boxvaluesx.set(7, value);
                               xval = leftx + wide;
                               rectcontainer.set(index, 1);
                               accept = true;
                               positionlist.set(index, "R3e");
                           }
                       } else {
                           wide = width / 3;
                           if (R3a.contains(touch)) {
                               if (boxvalues.get(6).equals(0)) {
                                   boxvalues.set(6, value);
                                   boxvaluesx.set(6, value);
                                   xval = leftx;
                                   rectcontainer.set(index, 0);
                                   accept = true;
                                   positionlist.set(index, "R3a");
                               }
                           } else if (R3b.contains(touch)) {
                               if (boxvalues.get(7).equals(0)) {
                                   boxvalues.set(7, value);
                                   boxvaluesx.set(7, value);
                                   xval = leftx + wide;
                                   rectcontainer.set(index, 1);
                                   accept = true;
                                   positionlist.set(index, "R3b");
                               }
                           } else if (boxvalues.get(8).equals(0)) {
                               boxvalues.set(8, value);
                               boxvaluesx.set(8, value);
                               xval = leftx + wide * 2;
                               rectcontainer.set(index, 2);
                               accept = true;
                               positionlist.set(index, "R3c");
                           }
                       }
                       if (accept) {
                           boxcurrentcount.set(2, boxcurrentcount.get(2) + 1);

                           circlelocs.set(index, 2);
                           yval = midy;
                       }
                       break;
                   // Box 4 uses slots 9 to 11 in the lower row, starting at midx and midy.
                   case "box4":

                       if (op4 < 4) {
                           wide = width / 2;
                           if (R4d.contains(touch)) {
                               if (boxvalues.get(9).equals(0)) {
                                   boxvalues.set(9, value);
                                   boxvaluesx.set(9, value);
                                   xval = midx;
                                   rectcontainer.set(index, 0);
                                   accept = true;
                                   positionlist.set(index, "R4d");
                               }
                           } else if (boxvalues.get(10).equals(0)) {
                               boxvalues.set(10, value);
                               boxvaluesx.set(10, value);
                               xval = midx + wide;
                               rectcontainer.set(index, 1);
                               accept = true;
                               positionlist.set(index, "R4e");
                           }
                       } else {
                           wide = width / 3;
                           if (R4a.contains(touch)) {
                               if (boxvalues.get(9).equals(0)) {
                                   boxvalues.set(9, value);
                                   boxvaluesx.set(9, value);
                                   xval = midx;
                                   rectcontainer.set(index, 0);
                                   accept = true;
                                   positionlist.set(index, "R4a");
                               }
                           } else if (R4b.contains(touch)) {
                               if (boxvalues.get(10).equals(0)) {
                                   boxvalues.set(10, value);
                                   boxvaluesx.set(10, value);
                                   xval = midx + wide;
                                   rectcontainer.set(index, 1);
                                   accept = true;
                                   positionlist.set(index, "R4b");
                               }
                           } else if (boxvalues.get(11).equals(0)) {
                               boxvalues.set(11, value);
                               boxvaluesx.set(11, value);
                               xval = midx + wide * 2;
                               rectcontainer.set(index, 2);
                               accept = true;
                               positionlist.set(index, "R4c");
                           }
                       }
                       if (accept) {
                           boxcurrentcount.set(3, boxcurrentcount.get(3) + 1);

                           circlelocs.set(index, 3);
                           yval = midy;
                       }
                       break;
                   // The top area always accepts. The circle keeps the drop position but stays 5dp
                   // inside the area's edges; a drop near an edge snaps to 5dp from it.
                   case "topbox":
                       accept = true;
                       DisplayMetrics metrics = new DisplayMetrics();
                       getWindowManager().getDefaultDisplay().getMetrics(metrics);
                       float logicalDensity = metrics.density;
                       int px = (int) Math.ceil(5 * logicalDensity);
                       circlelocs.set(index, 4);
                       if (iy > tbbottom - radius / 2 - px) {
                           yval = tbbottom - radius - px;
                       } else if (iy < tbtop + radius / 2 + px) {
                           yval = tbtop + px;
                       } else {
                           yval = Math.round(me.getRawY() - radius);
                       }


                       if (ix < tbleft + 5 + radius / 2 + px) {
                           xval = tbleft + px;
                       } else if (ix > tbright - radius / 2 - px) {
                           xval = tbright - radius - px;
                       } else {
                           xval = Math.round(me.getRawX() - radius / 2);
                       }

                       positionlist.set(index, "topbox");
                       break;
                   case "null":

                       break;
               }


               btn.setX(xval);
               btn.setY(yval);
               int size;
               // Text size for a value shown flat in a box slot, by digit count: 20sp for one
               // digit down to 12sp for four or more.
               if (value >= 1000) {
                   size = 12;
               } else if (value >= 100 & value < 1000) {
                   size = 15;
               } else if (value >= 10 & value < 100) {
                   size = 17;
               } else {
                   size = 20;
               }

               //Making changes to the circles within the topbox, and outside the topbox.
               boolean sw1=dropval.equals("topbox");
               int tc;
               // The circle returns to circle form when it lands in the top area, or when it came
               // from there and the drop hit nothing. An accepted box drop turns it into flat text
               // in the pastel color, sized to the slot. A rejected box drop changes nothing, so
               // the circle keeps its current look.
               if ((dragval.equals("topbox") && dropval.equals("null")) | sw1) {
                   tc = ContextCompat.getColor(GameActivity.this, textcolors.get(colorpicker.get(index)));
                   btn.setMinimumHeight(radius);
                   btn.setMinimumWidth(radius);
                   btn.setBackgroundResource(colors.get(colorpicker.get(index)));
                   btn.setTextColor(tc);
                   btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, newtextsizes.get(index));
                   btn.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

               } else if ((dropval.equals("box1") | dropval.equals("box2") | dropval.equals("box3") | dropval.equals("box4")) & (accept == true)) {
                   tc = ContextCompat.getColor(GameActivity.this, colors2.get(colorpicker.get(index)));
                   btn.setBackgroundResource(0);
                   btn.setTextColor(tc);
                   btn.setMinimumHeight(height);
                   btn.setMinimumWidth(wide);
                   btn.setGravity(Gravity.CENTER);
                   btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                   btn.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
               }

               // The old slot is freed only after the new one is claimed. A drop onto the slot the
               // circle already holds finds it occupied and is rejected, while a move to another
               // slot of the same box frees the old one. rectorig plus three times the box number
               // indexes boxvalues; the x copy goes back to 1.
               if (accept == true) {
                   switch (dragval) {
                       case "box1":
                           boxvalues.set(rectorig, 0);
                           boxvaluesx.set(rectorig, 1);
                           boxcurrentcount.set(0, boxcurrentcount.get(0) - 1);

                           break;
                       case "box2":
                           boxvalues.set(rectorig + 3, 0);
                           boxvaluesx.set(rectorig + 3, 1);
                           boxcurrentcount.set(1, boxcurrentcount.get(1) - 1);

                           break;
                       case "box3":
                           boxvalues.set(rectorig + 6, 0);
                           boxvaluesx.set(rectorig + 6, 1);
                           boxcurrentcount.set(2, boxcurrentcount.get(2) - 1);

                           break;
                       case "box4":
                           boxvalues.set(rectorig + 9, 0);
                           boxvaluesx.set(rectorig + 9, 1);
                           boxcurrentcount.set(3, boxcurrentcount.get(3) - 1);

                           break;
                       case "topbox":
                           break;

                   }
               }

               // Every box is recomputed from its three slots each time a drag ends. Sums and
               // differences read boxvalues, where empty slots are 0; products and quotients read
               // boxvaluesx, where empty slots are 1. The zero checks return 0 while the
               // multiplied operands are all empty. Example: a × box holding only 6 shows 6 × 1 =
               // 6; integer division makes 7 ÷ 2 show 3.
               for (int j = 0; j < 4; j++) {
                   int k = j * 3;
                   int operation = boxoperations.get(j);
                   int val1 = boxvalues.get(k);
                   int val2 = boxvalues.get(k + 1);
                   int val3 = boxvalues.get(k + 2);
                   int val1x = boxvaluesx.get(k);
                   int val2x = boxvaluesx.get(k + 1);
                   int val3x = boxvaluesx.get(k + 2);
                   int newval;
                   if (operation == 0) {
                       newval = val1 + val2;
                   } else if (operation == 1) {
                       newval = val1 - val2;
                   } else if (operation == 2) {
                       newval = val1x * val2x;
                       if (val1 + val2 == 0) {
                           newval = 0;
                       }
                   } else if (operation == 3) {
                       newval = val1x / val2x;
                       if (val1 + val2 == 0) {
                           newval = 0;
                       }
                   } else if (operation == 4) {
                       newval = val1 + val2 + val3;
                   } else if (operation == 5) {
                       newval = val1- val2- val3;
                   } else if (operation == 6) {
                       newval = val1 + val2 - val3;
                   } else if (operation == 7) {
                       int temp = val1x * val2x;
                       if (val1 + val2 == 0) {
                           temp = 0;
                       }
                       newval = temp + val3;
                   } else if (operation==8) {
                       int temp = val1x / val2x;
                       if (val1 + val2==0) {
                           temp = 0;
                       }
                       newval = temp + val3;
                   }else if (operation == 9) {
                       int temp = val1x * val2x;
                       if (val1 + val2 == 0) {
                           temp = 0;
                       }
                       newval = temp - val3;
                   } else if (operation == 10) {
                       int temp = val2x * val3x;
                       if (val2 + val3 == 0) {
                           temp = 0;
                       }
                       newval = val1 - temp;
                   } else if (operation == 11) {
                       int temp = val1x / val2x;
                       if (val1 + val2 == 0) {
                           temp = 0;
                       }
                       newval = temp - val3;
                   } else if (operation == 12) {
                       int temp=val2x / val3x;
                       if (val2+val3==0) {
                           temp = 0;
                       }
                       newval = val1-temp;
                   } else if (operation==13) {
                       newval=val1x*val2x/val3x;
                       if (val1+val2+val3==0) {
                           newval=0;
                       }
                   } else if (operation==14) {
                       int temp=val2x*val3x;
                       newval=val1x/temp;
                       if (val1+val2+val3==0){
                           newval=0;
                       }
                   } else if (operation==15) {
                       // Bracket differences and sums fall back to 1 while both bracket slots are
                       // empty, so the box shows the first operand alone.
                       int temp=val2-val3;
                       if (val2+val3==0) {
                           temp=1;
                       }
                       newval=val1x*temp;
                   } else if (operation==16) {
                       int temp=val2+val3;
                       if (temp==0){
                           temp=1;
                       }
                       newval=val1x*temp;
                   } else if (operation==17) {
                       // The divisor bracket falls back to 1 when it would be 0, either because
                       // both operands are equal or because both slots are empty, so code 17 never
                       // divides by zero.
                       int temp=val2-val3;
                       if (val2-val3==0|val2+val3==0) {
                           temp=1;
                       }
                       newval=val1x/temp;
                       if (temp==0 && val1==0) {
                           newval=0;
                       }
                   } else if (operation==18) {
                       int temp=val2+val3;
                       if (temp==0) {
                           temp=1;
                       }
                       newval=val1x/temp;
                   } else if (operation==19) {
                       newval=val1-(val2+val3);
                   } else if (operation==20) {
                       newval=val1-(val2-val3);
                   } else if (operation==21) {
                       // For codes 21 and 22 the bracket falls back to 1 while both its slots are
                       // empty, and the divisor val3x is 1 while the third slot is empty. Every
                       // code not matched earlier reaches the last branch and is evaluated as
                       // (a+b)÷c.
                       int temp=val1-val2;
                       if (val1+val2==0) {
                           temp=1;
                       }
                       newval=temp/val3x;
                   } else {
                       int temp=val1+val2;
                       if (val1+val2==0) {
                           temp=1;
                       }
                       newval=temp/val3x;
                       if (temp==0&&val3==0) {
                           newval=0;
                       }
                   }
                   // A box with no operands shows 0, whatever its code.
                   if (val1 + val2 + val3 == 0) {
                       newval = 0;
                   }
                   boxvals.set(j, newval);
               }
               box1.setText(String.valueOf(boxvals.get(0)));
               box2.setText(String.valueOf(boxvals.get(1)));
               box3.setText(String.valueOf(boxvals.get(2)));
               box4.setText(String.valueOf(boxvals.get(3)));

               // Win: all four results are equal and above 0, and every box holds exactly the
               // number of circles it needs. Results are compared with each other, not with
               // target, so any common positive value wins.
               if (boxvals.get(0) > 0 && boxvals.get(0).equals(boxvals.get(1)) && boxvals.get(1).equals(boxvals.get(2)) && boxvals.get(2).equals(boxvals.get(3)) && boxcurrentcount.get(0).equals(boxcounter.get(0)) && boxcurrentcount.get(1).equals(boxcounter.get(1)) && boxcurrentcount.get(2).equals(boxcounter.get(2)) && boxcurrentcount.get(3).equals(boxcounter.get(3))) {
                   final TextView texthold = (TextView) findViewById(R.id.texthold);
                   Chronometer timer = (Chronometer) findViewById(R.id.timer);
                   final Chronometer recordtime = (Chronometer) findViewById(R.id.recordtime);
                   final TextView recorddefault=(TextView)findViewById(R.id.recorddefault);

                   timer.stop();
                   // win = 1 makes onTouch ignore every later touch.
                   win=1;
                   final TextView newgame=(TextView)findViewById(R.id.newgame);
                   int white=ContextCompat.getColor(GameActivity.this, R.color.white);
                   String ng = getResources().getString(R.string.newgame);
                   newgame.setText(ng);
                   newgame.setTextColor(white);
                   newgame.setAlpha(1);

                   // New game restarts this activity, which reads the same stage from Globals.
                   newgame.setOnClickListener(new View.OnClickListener() {
                           public void onClick(View v) {
                               Intent intent = new Intent(GameActivity.this, GameActivity.class);
                               startActivity(intent);
                               finish();
                           }
                       }
                   );

                   // Elapsed time in whole seconds, truncated: 65.9 s counts as 65.
                   long wintimer=(SystemClock.elapsedRealtime() - timer.getBase())/1000;
                   SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                   String recswitch;
                   // The record key depends on the stage and on whether the target was shown
                   // during the round.
                   if (stage==1) {
                       if (targetswitch==0) {
                           recswitch = "rec1";
                       } else {
                           recswitch = "rec1s";
                       }
                   } else if (stage==2) {
                       if (targetswitch==0) {
                           recswitch = "rec2";
                       } else {
                           recswitch = "rec2s";
                       }
                   } else if (stage==3) {
                       if (targetswitch==0) {
                           recswitch = "rec3";
                       } else {
                           recswitch = "rec3s";
                       }
                   } else {
                       if (targetswitch==0) {
                           recswitch = "rec4";
                       } else {
                           recswitch = "rec4s";
                       }
                   }
                   // A stored 0 means no record, so the first win always becomes the record; later
                   // wins replace it only when strictly faster. The key is written either way,
                   // with the old value when no record was broken.
                   long oldrecord=SP.getLong(recswitch,0);
                   int recordcheck=0;
                   if (oldrecord==0) {
                       oldrecord=wintimer;
                       recordcheck=1;
                   } else {
                       if (wintimer < oldrecord) {
                           oldrecord=wintimer;
                           recordcheck=1;
                       }
                   }
                   SharedPreferences.Editor editor = SP.edit();
                   editor.putLong(recswitch, oldrecord);
                   editor.commit();

                   if (recordcheck==1) {
                       // Landscape stacks each word on its own line, while portrait keeps number
                       // and unit together. Example portrait text: "42 Seconds", a blank line,
                       // then "New Record!" when a record was set.
                       if (Build.VERSION.SDK_INT <Build.VERSION_CODES.KITKAT){
                           if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                               gameresult=String.valueOf(wintimer)+System.getProperty("line.separator")+"Seconds"+System.getProperty("line.separator")+System.getProperty("line.separator")+"New"+System.getProperty("line.separator")+"Record!";
                           } else {
                               gameresult=String.valueOf(wintimer)+" "+"Seconds"+System.getProperty("line.separator")+System.getProperty("line.separator")+"New Record!";
                           }
                       } else {
                           if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                               gameresult=String.valueOf(wintimer)+System.lineSeparator()+"Seconds"+System.lineSeparator()+System.lineSeparator()+"New"+System.lineSeparator()+"Record!";
                           } else {
                               gameresult=String.valueOf(wintimer)+" "+"Seconds"+System.lineSeparator()+System.lineSeparator()+"New Record!";
                           }
                       }
                   } else {
                       if (Build.VERSION.SDK_INT <Build.VERSION_CODES.KITKAT){
                           if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                               gameresult=String.valueOf(wintimer)+System.getProperty("line.separator")+"Seconds";
                           } else {
                               gameresult=String.valueOf(wintimer)+" "+"Seconds";
                           }
                       } else {
                           if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                               gameresult=String.valueOf(wintimer)+System.lineSeparator()+"Seconds";
                           } else {
                               gameresult=String.valueOf(wintimer)+" "+"Seconds";
                           }
                       }

                   }

                   // The header views fade out while the result and the new game button fade in.
                   // targetswitch = 1 keeps target(View) from changing the header afterwards.
                   timer.setAlpha((float)0.0);
                   timer.setAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.fadeout));

                   recordtime.setAlpha((float)0.0);
                   recordtime.setAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.fadeout));
                   recorddefault.setAlpha((float)0.0);
                   recorddefault.setAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.fadeout));
                   targetbox.setAlpha((float)0.0);
                   targetbox.setAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.fadeout));

                   newgame.setAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.fadein));
                   texthold.setText(gameresult);
                   texthold.setAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.fadein));
                   newgame.bringToFront();
                   targetswitch=1;



               }
           }

           //While the circle is being dragged around the screen
           else if (me.getAction() == MotionEvent.ACTION_MOVE) {

               // The first move only re-centers the still transparent image and switches to
               // DRAGGING; the image becomes visible from the second move on.
               if (status == START_DRAGGING) {
                   hold.setAlpha(transparent);
                   image.setY(me.getRawY() - (image.getHeight() + image.getHeight() / 2) / 2);
                   image.setX(me.getRawX() - (image.getWidth() + image.getWidth() / 2) / 2);
                   image.setAlpha(transparent);
                   image.invalidate();
                   status = DRAGGING;
                   return true;
               } else if (status == DRAGGING) {
                   // The image follows the finger, one image height above it and centered
                   // horizontally. It stays 4dp inside the band from the top area's top edge to
                   // the board's bottom edge. In landscape the left limit is the top area's left
                   // edge rather than the board's.
                   int iy = Math.round(me.getRawY());
                   int ix = Math.round(me.getRawX());

                   DisplayMetrics metrics = new DisplayMetrics();
                   getWindowManager().getDefaultDisplay().getMetrics(metrics);
                   float logicalDensity = metrics.density;
                   int px = (int) Math.ceil(4 * logicalDensity);
                   int clamped = 0;
                   if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                       if (iy > lowy - px) {
                           clamped = lowy - radius - px;
                           image.setY(clamped);
                       } else if (iy < tbtop + radius + px) {
                           clamped = tbtop + px;
                           image.setY(clamped);
                       } else {
                           image.setY(me.getRawY() - image.getHeight());
                       }
                       if (ix < leftx + px + image.getWidth() / 2) {
                           clamped = leftx + px;
                           image.setX(clamped);
                       } else if (ix > rightx - image.getWidth() / 2 - px) {
                           clamped = rightx - image.getWidth() - px;
                           image.setX(clamped);
                       } else {
                           image.setX(me.getRawX() - image.getWidth() / 2);
                       }
                   } else {
                       if (iy > lowy - px) {
                           clamped = lowy - image.getHeight() - px;
                           image.setY(clamped);
                       } else if (iy < tbtop + radius + px) {
                           clamped = tbtop + px;
                           image.setY(clamped);
                       } else {
                           image.setY(me.getRawY() - image.getHeight());
                       }
                       if (ix < tbleft + px + image.getWidth() / 2) {
                           clamped = tbleft + px;
                           image.setX(clamped);
                       } else if (ix > rightx - image.getWidth() / 2 - px) {
                           clamped = rightx - image.getWidth() - px;
                           image.setX(clamped);
                       } else {
                           image.setX(me.getRawX() - image.getWidth() / 2);
                       }
                   }
                   // The real circle stays hidden while its image is shown.
                   btn.setAlpha(transparent);
                   image.setAlpha(opaque);
                   image.invalidate();
                   return true;

               }
           }
       }
       // Any other action, and every touch after a win, is reported as not consumed.
       return false;
   }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume after onCreate. Later resumes rebuild the base from the
        // stored offset, so time spent paused is not counted. Example: paused at 40 s elapsed,
        // basestartstop is −40000, and resuming sets the base to now − 40000, so the timer shows
        // 40 s again.
        if (resumer==1) {
            final Chronometer timer = (Chronometer) findViewById(R.id.timer);
            timer.setBase(basestartstop + SystemClock.elapsedRealtime());
            timer.start();
        }
        resumer=1;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each difficulty item stores the stage in Globals and restarts this activity, which reads
        // it in onCreate. Any other item is also reported as handled.
        final Globals g=(Globals) getApplication();
        switch (item.getItemId()) {
            case R.id.easytool:
                g.setStage(1);
                Intent intent = new Intent(this, GameActivity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.intertool:
                g.setStage(2);
                Intent intent2 = new Intent(this, GameActivity.class);
                startActivity(intent2);
                finish();
                return true;
            case R.id.hardtool:
                g.setStage(3);
                Intent intent3 = new Intent(this, GameActivity.class);
                startActivity(intent3);
                finish();
                return true;
            case R.id.gentool:
                g.setStage(4);
                Intent intent4 = new Intent(this, GameActivity.class);
                startActivity(intent4);
                finish();
                return true;
            default:
                return true;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game, menu);
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back asks for confirmation. Yes opens the Opening activity and finishes this one; No
        // only closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(GameActivity.this).create();
        alertDialog.setTitle("Quit Game");
        alertDialog.setMessage("Are you sure?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent quitter = new Intent(GameActivity.this, Opening.class);
                        startActivity(quitter);
                        finish();
                    }
                });
        alertDialog.show();


    }

    @Override
    public void onPause() {
        super.onPause();
        final Chronometer timer = (Chronometer) findViewById(R.id.timer);
        // Stores the elapsed time as a negative offset and stops the timer.
        basestartstop=timer.getBase()-SystemClock.elapsedRealtime();
        timer.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        final Chronometer timer = (Chronometer) findViewById(R.id.timer);
        // Same offset as in onPause. Whichever of onPause, onStop or onSaveInstanceState runs last
        // before a resume sets the value onResume uses.
        basestartstop=timer.getBase()-SystemClock.elapsedRealtime();
        timer.stop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        System.out.println("A");

        // Plain int arrays for the Bundle. ck has 11 entries to match colorpicker; the others have
        // 12 to match the slot and per-circle lists.
        final int ro1[]={0,0,0,0,0,0,0,0,0,0,0,0};
        final int bvs1[]={1,1,1,1,1,1,1,1,1,1,1,1};
        final int bvs0[]={0,0,0,0,0,0,0,0,0,0,0,0};
        final int cl[]={0,0,0,0,0,0,0,0,0,0,0,0};
        final int ck[]={0,0,0,0,0,0,0,0,0,0,0};
        for (int c=0; c<colorpicker.size(); c++) {
            ck[c]=colorpicker.get(c);
        }


            // Slot names per circle, so the restore can put placed circles back into their
            // rectangles.
            for (int i=0; i<positionlist.size(); i++) {
                positionarray[i]=positionlist.get(i);
            }



            // Per-box count, required count and result, four entries each.
            for (int k = 0; k < 4; k++) {
                bcount[k] = boxcurrentcount.get(k);
                bcountmax[k] = boxcounter.get(k);
                bigboxval[k] = boxvals.get(k);
            }

            // boxvaluesx, boxvalues, rectcontainer and circlelocs all have 12 entries, so one loop
            // fills all four arrays. The two value lists are per slot; the other two are per
            // circle.
            for (int l = 0; l < boxvaluesx.size(); l++) {


                bvs1[l] = boxvaluesx.get(l);
                bvs0[l] = boxvalues.get(l);
                ro1[l] = rectcontainer.get(l);
                cl[l] = circlelocs.get(l);
            }

        final Chronometer timer = (Chronometer) findViewById(R.id.timer);
        // The timer offset is saved under counter and the timer is stopped. onRestoreInstanceState
        // rebuilds the base from the offset.
        basestartstop=timer.getBase()-SystemClock.elapsedRealtime();
        timer.stop();
        savedInstanceState.putString(grx,gameresult);
        savedInstanceState.putInt(targ,target);
        savedInstanceState.putInt(targ2,targetswitch);
        savedInstanceState.putIntArray(colorkeep,ck);
        // valint, labels2, nbo and targ are read back in onCreate, before circles are built.
        // Everything else is applied in onRestoreInstanceState.
        savedInstanceState.putIntArray(valint, newvaluelist);
        savedInstanceState.putInt(pointer, gamepoints);
        savedInstanceState.putInt(mover, movecount);

        savedInstanceState.putLong(counter,basestartstop);
        savedInstanceState.putStringArray(position, positionarray);
        savedInstanceState.putStringArray(labels2, labels);
        savedInstanceState.putIntArray(nbo, newboxops);
        savedInstanceState.putIntArray(bvalsxx,bvs0);
        savedInstanceState.putIntArray(bvals1,bvs1);

        savedInstanceState.putIntArray(boxval,bigboxval);
        savedInstanceState.putIntArray(boxcountmax,bcountmax);
        savedInstanceState.putIntArray(boxcount,bcount);

        savedInstanceState.putIntArray(ro,ro1);
        savedInstanceState.putIntArray(cilo,cl);
        savedInstanceState.putInt(tc,timecount);
        savedInstanceState.putInt(wincheck, win);
        savedInstanceState.putLong(st,starttime);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore value of members from saved state
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has rebuilt circles from the saved values. It restores colors, slot
        // contents, box results and the timer, posts a runnable that moves placed circles into
        // their slots, and rebuilds the finished screen if the round was already won.
        int winchecker=savedInstanceState.getInt(wincheck);
        if (winchecker<10) {
            final int[] newbvs0 = savedInstanceState.getIntArray(bvalsxx);
            final int[] newbvs1 = savedInstanceState.getIntArray(bvals1);
            final int[] newval = savedInstanceState.getIntArray(valint);
            final int[] ro1 = savedInstanceState.getIntArray(ro);

            final int[] newboxops = savedInstanceState.getIntArray(nbo);
            final int[] cl = savedInstanceState.getIntArray(cilo);
            final int[] newboxval = savedInstanceState.getIntArray(boxval);
            final int[] newboxcount = savedInstanceState.getIntArray(boxcount);
            final int[] newboxcountmax = savedInstanceState.getIntArray(boxcountmax);
            int[] ck=savedInstanceState.getIntArray(colorkeep);
            final TextView targetbox = (TextView) findViewById(R.id.targetbox);
            // target itself was already restored in onCreate. Showing it again through target(View)
            // also switches the best time to the target-shown record.
            if (savedInstanceState.getInt(targ2)==1) {
                target(targetbox);
            }
            starttime=savedInstanceState.getLong(st);
            // Restores the saved color order and recolors every circle and its twin. tclist keeps
            // each circle's pastel color for the circles sitting in a box.
            for (int c=0; c<colorpicker.size(); c++) {
                colorpicker.set(c,ck[c]);
            }

            final int[] tclist = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            for (int d = 0; d < valuelist.size(); d++) {
                int index = colorpicker.get(d);
                TextView iv1 = circlelist.get(d);
                TextView iv2 = circleholdlist.get(d);
                int textcolor = ContextCompat.getColor(GameActivity.this, textcolors.get(index));
                tclist[d] = ContextCompat.getColor(GameActivity.this, colors2.get(index));
                iv1.setBackgroundResource(colors.get(index));
                iv2.setBackgroundResource(colors.get(index));
                iv1.setTextColor(textcolor);
                iv2.setTextColor(textcolor);
            }



            // Slot values, the x copies with 1 for empty slots, slot indices and circle locations
            // return exactly as saved, so the next drop frees the right slot.
            timecount = savedInstanceState.getInt(tc);

            final String[] newposition = savedInstanceState.getStringArray(position);

            for (int m = 0; m < boxvalues.size(); m++) {
                boxvalues.set(m, newbvs0[m]);
                boxvaluesx.set(m, newbvs1[m]);
                rectcontainer.set(m, ro1[m]);
                circlelocs.set(m, cl[m]);
            }
            System.out.println("B");

            // Results, required counts, current counts and operation codes per box, followed by
            // the box texts.
            for (int n = 0; n < boxvals.size(); n++) {
                boxvals.set(n, newboxval[n]);
                boxcounter.set(n, newboxcountmax[n]);
                boxcurrentcount.set(n, newboxcount[n]);
                boxoperations.set(n, newboxops[n]);
            }

            final TextView box1 = (TextView) findViewById(R.id.box1);
            final TextView box2 = (TextView) findViewById(R.id.box2);
            final TextView box3 = (TextView) findViewById(R.id.box3);
            final TextView box4 = (TextView) findViewById(R.id.box4);
            box1.setText(String.valueOf(boxvals.get(0)));
            box2.setText(String.valueOf(boxvals.get(1)));
            box3.setText(String.valueOf(boxvals.get(2)));
            box4.setText(String.valueOf(boxvals.get(3)));

            final Chronometer timer = (Chronometer) findViewById(R.id.timer);
            gamepoints = savedInstanceState.getInt(pointer);
            movecount = savedInstanceState.getInt(mover);


            // Base = now plus the saved negative offset, so the timer continues from the saved
            // value; it keeps running as started in onCreate. Example: an offset of −40000
            // continues from 40 s.
            long count = savedInstanceState.getLong(counter);
            timer.setBase(SystemClock.elapsedRealtime() + count);


            // Posted to the same view after onCreate's layout runnable, so it runs after the
            // circles got their sorted starting positions, and it moves only circles that were in
            // a box. Here each box is half of outerframe, and circles are placed 5dp up and left
            // of their slot.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    final ImageView outerframe = (ImageView) findViewById(R.id.outerframe);
                    int height = outerframe.getHeight() / 2;
                    int width = outerframe.getWidth() / 2;

                    int topy = Math.round(outerframe.getY());
                    int midy = topy + height;
                    int lowy = midy + height;
                    int leftx = Math.round(outerframe.getX());
                    int midx = leftx + width;
                    int rightx = midx + width;
                    //Sets up rectangles for collision
                    Rect R1a = new Rect(leftx, topy, leftx + width / 3, midy);
                    Rect R1b = new Rect(leftx + width / 3, topy, leftx + width * 2 / 3, midy);
                    Rect R1c = new Rect(leftx + width * 2 / 3, topy, midx, midy);
                    Rect R1d = new Rect(leftx, topy, leftx + width / 2, midy);
                    Rect R1e = new Rect(leftx + width / 2, topy, midx, midy);

                    Rect R2a = new Rect(midx, topy, midx + width / 3, midy);
                    Rect R2b = new Rect(midx + width / 3, topy, midx + width * 2 / 3, midy);
                    Rect R2c = new Rect(midx + width * 2 / 3, topy, rightx, midy);
                    Rect R2d = new Rect(midx, topy, midx + width / 2, midy);
                    Rect R2e = new Rect(midx + width / 2, topy, rightx, midy);

                    Rect R3a = new Rect(leftx, midy, leftx + width / 3, lowy);
                    Rect R3b = new Rect(leftx + width / 3, midy, leftx + width * 2 / 3, lowy);
                    Rect R3c = new Rect(leftx + width * 2 / 3, midy, midx, lowy);
                    Rect R3d = new Rect(leftx, midy, leftx + width / 2, lowy);
                    Rect R3e = new Rect(leftx + width / 2, midy, midx, lowy);

                    Rect R4a = new Rect(midx, midy, midx + width / 3, lowy);
                    Rect R4b = new Rect(midx + width / 3, midy, midx + width * 2 / 3, lowy);
                    Rect R4c = new Rect(midx + width * 2 / 3, midy, rightx, lowy);
                    Rect R4d = new Rect(midx, midy, midx + width / 2, lowy);
                    Rect R4e = new Rect(midx + width / 2, midy, rightx, lowy);

                    // positionindex and rectindex are parallel lists, so a saved slot name indexes
                    // straight into the rectangles.
                    List<String> positionindex = Arrays.asList("R1a", "R1b", "R1c", "R1d", "R1e", "R2a", "R2b", "R2c", "R2d", "R2e", "R3a", "R3b", "R3c", "R3d", "R3e", "R4a", "R4b", "R4c", "R4d", "R4e");
                    List<Rect> rectindex = Arrays.asList(R1a, R1b, R1c, R1d, R1e, R2a, R2b, R2c, R2d, R2e, R3a, R3b, R3c, R3d, R3e, R4a, R4b, R4c, R4d, R4e);


                    for (int o = 0; o < valuelist.size(); o++) {
                        TextView tv = circlelist.get(o);


                        // Circles saved as topbox keep the starting position from onCreate's
                        // layout runnable.
                        if (!newposition[o].equals("topbox")) {
                            int posindex = positionindex.indexOf(newposition[o]);
                            Rect rindex = rectindex.get(posindex);
                            positionlist.set(o, newposition[o]);
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(rindex.left, rindex.top, rindex.right, rindex.bottom);
                            System.out.println(String.valueOf(lp));
                            // Same digit-count text sizes as an accepted drop in onTouch: 20, 17,
                            // 15 or 12 sp.
                            int value = newval[o];
                            int size;
                            if (value >= 1000) {
                                size = 12;
                            } else if (value >= 100 & value < 1000) {
                                size = 15;
                            } else if (value >= 10 & value < 100) {
                                size = 17;
                            } else {
                                size = 20;
                            }
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            float logicalDensity = metrics.density;
                            int px = (int) Math.ceil(5 * logicalDensity);

                            // Styled like an accepted box drop: no background, pastel text,
                            // slot-sized and normal weight.
                            tv.setBackgroundResource(0);
                            tv.setTextColor(tclist[o]);
                            tv.setMinimumHeight(rindex.height());
                            tv.setMinimumWidth(rindex.width());
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                            tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                            tv.setX(rindex.left - px);
                            tv.setY(rindex.top - px);
                        }
                    }

                }

            });
            // The round was won before recreation. The finished screen is rebuilt from the saved
            // result text without recording the time again.
            if (winchecker==1) {
                final TextView texthold = (TextView) findViewById(R.id.texthold);
                final Chronometer recordtime = (Chronometer) findViewById(R.id.recordtime);
                final TextView recorddefault=(TextView)findViewById(R.id.recorddefault);
                timer.stop();
                win=1;
                final TextView newgame=(TextView)findViewById(R.id.newgame);
                final int white=ContextCompat.getColor(GameActivity.this, R.color.white);
                String ng = getResources().getString(R.string.newgame);
                newgame.setText(ng);
                newgame.setTextColor(white);
                newgame.setAlpha(1);

                newgame.setOnClickListener(new View.OnClickListener() {
                                               public void onClick(View v) {
                                                   Intent intent = new Intent(GameActivity.this, GameActivity.class);
                                                   startActivity(intent);
                                                   finish();
                                               }
                                           }
                );
                String gr=savedInstanceState.getString(grx);
                gameresult=gr;
                timer.setAlpha((float)0.0);
                recordtime.setAlpha((float)0.0);
                recorddefault.setAlpha((float)0.0);
                targetbox.setAlpha((float)0.0);
                texthold.setText(gr);
                targetswitch=1;
                // Posted so it runs after the layout runnables, leaving the new game button in
                // front and the layout opaque.
                layout.post(new Runnable() {
                       @Override
                       public void run() {
                           TextView newgame=(TextView)findViewById(R.id.newgame);
                           newgame.bringToFront();
                           layout.setAlpha(1);
                       }
                   }
                );
            }
        }


    }
}
