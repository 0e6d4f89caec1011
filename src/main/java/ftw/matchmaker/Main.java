/*
 * Computes a score for a pair of names and builds this activity's whole screen in code. setupView
 * creates a new view tree from the fields stringIme1, stringIme2 and score. Clicking the heart
 * button runs calculateScore, which looks the pair up in rows read through DbAdapter, or draws a
 * random score and stores it. setupView then runs again, its tree replaces the content, and an ad
 * banner is appended to it. onStop clears those fields, so the next rebuild starts with empty
 * inputs and no result.
 */
package ftw.matchmaker;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

public class Main extends Activity {
    private int mNoteNumber = 1;
    /**
     * Created anew in each calculateScore call whose names are not blank, opened there, and closed
     * before that call returns on either path.
     */
    private DbAdapter mDbAdapter;

    EditText ime1;
    EditText ime2;
    /**
     * Null means there is no result to show: setupView then leaves out the hearts row and leaves
     * the percentage text empty. Otherwise it holds a stored score or a random 0–99.
     */
    Integer score = null;
    ImageButton buttonCalculate;
    LinearLayout glavniLayout;
    Toast t;
    SimpleCursorAdapter mAdapter;
    /**
     * Trimmed inputs kept across rebuilds, so each new EditText shows what was typed, even after
     * the empty-field error.
     */
    String stringIme1="";
    String stringIme2="";

    /**
     * Each inner list is [name, name, score] as strings, filled by fillData from cursor columns
     * 1–3. fillData appends rows on every call.
     */
    ArrayList<ArrayList<String>> postojeciUnosi = new ArrayList<ArrayList<String>>();

    /**
     * setupView must run before setContentView, because setupView is what creates glavniLayout.
     */
    public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setupView();
    setContentView(glavniLayout);
    }

    public void setupView() {
        // Screen size in pixels picks the font sizes and sets the width of the divider lines.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

                // A height of exactly 320 gives 42 whatever the width. Otherwise a width of 480
                // gives 67, and a width of 320 gives the default 46.
                int fontSizeNaslov = 46;
                if(dm.heightPixels==320)
                     fontSizeNaslov = 42;
                else if (dm.widthPixels>320)
                     fontSizeNaslov = 67;

                int fontSizeLabele = 37;
                if (dm.widthPixels>320)
                    fontSizeLabele = 55;

                int fontSizeScore = 56;
                if (dm.widthPixels>320)
                    fontSizeScore = 80;

        // One params object shared by the name table, the hearts row, the score container and the
        // score text.
        TableLayout.LayoutParams al1 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT );
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");

        //main;
        glavniLayout = new LinearLayout(this);
        glavniLayout.setLayoutParams(lp);
        glavniLayout.setBackgroundResource(R.drawable.pozadina);
        glavniLayout.setOrientation(LinearLayout.VERTICAL);

        //NASLOV;
            TextView naslov = new TextView(this);
            naslov.setText(R.string.naslov);
            naslov.setTypeface(font);
            naslov.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeNaslov);
            naslov.setGravity(Gravity.CENTER_HORIZONTAL);
            naslov.setTextColor(Color.WHITE);
            glavniLayout.addView(naslov);

        //linija-razmak;
        TableLayout.LayoutParams al = new TableLayout.LayoutParams(dm.widthPixels,1);
            // A full-width, 1 px high divider built from params al; line2 reuses the same params.
            View line0 = new View(this);
            line0.setLayoutParams(al);
            line0.setBackgroundResource(R.drawable.line);
            glavniLayout.addView(line0);

        //unos stringovi-tableView;
            TableLayout table = new TableLayout(this);
            // Padding scales with text density: at 1.5 the top is 45 px and the bottom is 22 px
            // (22.5 cut by the int cast).
            table.setPadding(0, (int)(30*dm.scaledDensity), 0, (int)(15*dm.scaledDensity));
            table.setLayoutParams(al1);
            table.setStretchAllColumns(true);

            TableRow red1 = new TableRow(this);
            TextView labelaIme1 = new TextView(this);
            labelaIme1.setTypeface(font);
            labelaIme1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeLabele);
            labelaIme1.setText(R.string.ime1);
            labelaIme1.setTextColor(Color.WHITE);
            red1.addView(labelaIme1);
            ime1 = new EditText(this);
            // The previous EditText was thrown away with the old tree, so the saved text has to be
            // put back into the new one.
            if(!stringIme1.equals(""))
                ime1.setText(stringIme1);

            ime1.setSingleLine(true);
            ime1.setWidth((int)(150*dm.scaledDensity));
            red1.addView(ime1);
            table.addView(red1);

            TableRow red2 = new TableRow(this);
            TextView labelaIme2 = new TextView(this);
            labelaIme2.setTypeface(font);
            labelaIme2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeLabele);
            labelaIme2.setText(R.string.ime2);
            labelaIme2.setTextColor(Color.WHITE);
            red2.addView(labelaIme2);
            ime2 = new EditText(this);
            if(!stringIme2.equals(""))
                ime2.setText(stringIme2);
            ime2.setSingleLine(true);
            ime2.setWidth((int)(150*dm.scaledDensity));
            red2.addView(ime2);
            table.addView(red2);

            glavniLayout.addView(table);

        //Button-calculate score;
            LinearLayout ll = new LinearLayout(this);
            ll.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
            buttonCalculate = new ImageButton(this);
            buttonCalculate.setBackgroundResource(R.drawable.heart);
            // Must come after the button is created, because the listener is set on whatever
            // buttonCalculate holds now. Each rebuild makes a new button and sets it again.
            clickCalculate();
            ll.addView(buttonCalculate);
            glavniLayout.addView(ll);

        //linija-razmak;
            View line2 = new View(this);
            line2.setLayoutParams(al);
            line2.setBackgroundResource(R.drawable.line);
            glavniLayout.addView(line2);

        //score srca;
            if(score!=null)
            {
                // Always ten icons, with about one red icon per ten points. The branches are
                // tested in order, so a value on a shared edge takes the earlier branch. For
                // example, 42 gives 4 red and 6 grey, 25 gives 2 red, 85 gives 8 and 95 gives 9.
                int brojCrvenih = 0;
                int brojSivih = 0;

                LinearLayout scoreSrca = new LinearLayout(this);
                scoreSrca.setLayoutParams(al1);
                scoreSrca.setPadding(0, (int)(10*dm.scaledDensity), 0, 0);
                scoreSrca.setOrientation(LinearLayout.HORIZONTAL);
                scoreSrca.setGravity(Gravity.CENTER_HORIZONTAL);

                if(score==0)
                {
                    brojCrvenih = 0;
                    brojSivih = 10;
                }
                else if (score>0 && score<15)
                {
                    brojCrvenih = 1;
                    brojSivih = 9;
                }
                else if (score>=15 && score<=25)
                {
                    brojCrvenih = 2;
                    brojSivih = 8;
                }
                else if (score>=25 && score<=35)
                {
                    brojCrvenih = 3;
                    brojSivih = 7;
                }
                else if (score>=35 && score<=45)
                {
                    brojCrvenih = 4;
                    brojSivih = 6;
                }
                else if (score>=45 && score<=55)
                {
                    brojCrvenih = 5;
                    brojSivih = 5;
                }
                else if (score>=55 && score<=65)
                {
                    brojCrvenih = 6;
                    brojSivih = 4;
                }
                else if (score>=65 && score<=75)
                {
                    brojCrvenih = 7;
                    brojSivih = 3;
                }
                else if (score>=75 && score<=85)
                {
                    brojCrvenih = 8;
                    brojSivih = 2;
                }
                else if (score>85 && score<=95)
                {
                    brojCrvenih = 9;
                    brojSivih = 1;
                }
                else if (score>=95)
                {
                    brojCrvenih = 10;
                    brojSivih = 0;
                }

                // Red icons are added first, then grey ones, so the filled hearts sit on the left
                // of the centred row.
                for(int i=0; i<brojCrvenih; i++)
                {
                    ImageView img = new ImageView(this);
                    img.setBackgroundResource(R.drawable.malocrveno);
                    scoreSrca.addView(img);
                }
                for(int i=0; i<brojSivih; i++)
                {
                    ImageView img = new ImageView(this);
                    img.setBackgroundResource(R.drawable.malosivo);
                    scoreSrca.addView(img);
                }
                glavniLayout.addView(scoreSrca);
            }

        //score;
            LinearLayout rezultatiContainer = new LinearLayout(this);
            rezultatiContainer.setLayoutParams(al1);
            rezultatiContainer.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView scoreView = new TextView(this);
            scoreView.setLayoutParams(al1);
            // With no score the text stays empty, but the view is still added, so the layout below
            // keeps its space.
            if(score!=null)
                scoreView.setText(score.toString() + "%");
            scoreView.setTypeface(font);
            scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeScore);
            scoreView.setGravity(Gravity.CENTER_HORIZONTAL);
            scoreView.setTextColor(Color.WHITE);
            rezultatiContainer.addView(scoreView);
            glavniLayout.addView(rezultatiContainer);

    }

    public void clickCalculate()
    {
        buttonCalculate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String maleName = ime1.getText().toString();
                String femaleName = ime2.getText().toString();

                calculateScore(maleName,femaleName);

                // The order matters: calculateScore updates score and the saved names first, then
                // setupView builds a tree from them, and setContentView swaps it in.
                setupView();
                setContentView(glavniLayout);

                // The banner goes in a RelativeLayout aligned to the bottom, appended after the
                // score. Only trees built after a click get one; the tree from onCreate has none.
                AdView adView = new AdView(Main.this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
                RelativeLayout rl = new RelativeLayout(Main.this);
                RelativeLayout.LayoutParams al1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT );
                al1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adView.setLayoutParams(al1);
                adView.setGravity(Gravity.BOTTOM);
                rl.addView(adView);
                glavniLayout.addView(rl);

                AdRequest request = new AdRequest();
                adView.loadAd(request);
            }
        });
    }

    public void calculateScore(String maleName, String femaleName)
    {
        // Hides the soft keyboard for both fields, so the rebuilt screen that follows is not
        // covered by it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ime1.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(ime2.getWindowToken(), 0);

        // Cleared first, so the empty-input path below leaves no old result for setupView to draw.
        score=null;

        // Whitespace-only input counts as empty. The trimmed text is still saved, so the rebuilt
        // fields show it again.
        if(ime1.getText().toString().trim().equals("") || ime2.getText().toString().trim().equals(""))
        {
            t = Toast.makeText(this,R.string.error,1200);
            t.show();
            stringIme1 = ime1.getText().toString().trim();
            stringIme2 = ime2.getText().toString().trim();
            return;
        }

        stringIme1 = ime1.getText().toString().trim();
        stringIme2 = ime2.getText().toString().trim();

        // Opened for this call only. Both returns below close it.
        mDbAdapter = new DbAdapter(this);
        mDbAdapter.open();

        fillData();

        // The match ignores order: a row matches when its two stored names are the two
        // lowercased inputs, either way round. So (Ana, Ivan) and (Ivan, Ana) give the same score.
        for(ArrayList<String> a : postojeciUnosi)
        {
            if((a.get(0).equals(stringIme1.toLowerCase()) && a.get(1).equals(stringIme2.toLowerCase())) || (a.get(0).equals(stringIme2.toLowerCase()) && a.get(1).equals(stringIme1.toLowerCase()) ))
            {
                // The first matching row wins, and its stored string is parsed as the score.
                score = Integer.parseInt(a.get(2));
                mDbAdapter.close();
                return;
            }
        }

        Random generator = new Random();
        // nextInt(100) gives 0–99, so the 95-and-over heart branch only ever sees 95–99.
        score=generator.nextInt(100);

        // The names are stored in lowercase, so a later lookup with any casing of the same pair,
        // such as "ANA" and "ana", finds this row and shows the same score.
        createNote(stringIme1.toLowerCase(),stringIme2.toLowerCase(),score.toString());
        mDbAdapter.close();
    }

    private void fillData()
        {

            Cursor cursor = mDbAdapter.fetchAllNotes();
            // moveToFirst followed by the isAfterLast check skips the loop when the result is
            // empty. The do-while reads the current row before it moves on.
            cursor.moveToFirst();

            if (!cursor.isAfterLast())
            {
                do
                {
                    ArrayList<String> dataList = new ArrayList<String>();
                    // Columns 1, 2 and 3 are read as the two names and the score, the order that
                    // calculateScore indexes.
                    dataList.add(cursor.getString(1));
                    dataList.add(cursor.getString(2));
                    dataList.add(cursor.getString(3));
                    postojeciUnosi.add(dataList);
                } while (cursor.moveToNext());
            }

            cursor.close();

        }

    /**
     * Depends on mDbAdapter being open, which calculateScore ensures before calling it.
     */
    private void createNote(String maleName, String femaleName, String score)
    {
        mDbAdapter.createNote(maleName, femaleName, score);
    }


    @Override
    protected void onStop() {
        // Clearing these means that when the activity is rebuilt, the inputs and result start
        // blank instead of showing the last pair.
        score = null;
        stringIme1="";
        stringIme2="";
        super.onStop();
    }

}
