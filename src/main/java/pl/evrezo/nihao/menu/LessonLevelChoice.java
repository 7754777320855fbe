package pl.evrezo.nihao.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.androidtutorial.R;

/**
 * Lets the user pick a level (A, B or C) for MenuActivity, or a review day for SrsSounds. The
 * day buttons follow the srs_day_<day> strings, from day 1 up to the first missing one.
 */
public class LessonLevelChoice extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_level_choice);

        LinearLayout days = findViewById(R.id.srsDays);
        for (int day = 1; getResources().getIdentifier("srs_day_" + day, "string", getPackageName()) != 0; day++) {
            Button dayButton = new Button(this);
            dayButton.setText(getString(R.string.srs_day_button, day));
            dayButton.setTag(String.valueOf(day));
            dayButton.setOnClickListener(this::openDay);
            days.addView(dayButton);
        }
    }

    /**
     * The button's tag holds the level.
     */
    public void openLevel(View view) {
        open(MenuActivity.class, (String) view.getTag());
    }

    private void openDay(View view) {
        open(SrsSounds.class, (String) view.getTag());
    }

    private void open(Class<?> screen, String fileType) {
        Intent intent = new Intent(getApplicationContext(), screen);
        intent.putExtra("fileType", fileType);
        startActivity(intent);
    }
}
