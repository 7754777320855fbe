/*
 * Shows a fixed Polish notice about the usage statistics collected by the demo version, and
 * goToApp moves on to LessonLevelChoice.
 */
package pl.evrezo.nihao.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.androidtutorial.R;

public class UserInfoAboutStatistics extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_about_statistics);

        // The paragraphs are joined with newline characters, and the greeting is followed by blank
        // lines before the body.
        StringBuilder sb = new StringBuilder();
        sb.append("Drogi Studencie szkoły Lotos!\n\n\n");
        sb.append("Dziękujemy za skorzystanie z wersji demonstracyjnej naszej aplikacji!\n");
        sb.append("Chcemy stworzyć dla Ciebie jak najlepszą aplikację do nauki języka Chińskiego!\n");
        sb.append("Dlatego w wersji demonstracyjnej pozwalamy sobie pobrać dane statystyczne z użytkowania aplikacji\n");
        sb.append("Przy każdorazowym uruchomieniu aplikacji odnotujemy to na naszym serwerze, pobierając nieinwazyjne dane\n");
        sb.append("Dane takie jak rozdzielczość ekranu i wersję systemu Android.\n");
        sb.append("Pełnym i jedynym administratorem danych jest Szkoła Lotos i używa ich wyłącznie do analiz statystycznych\n");
        sb.append("Dane te nie będą na stałe przechowywane na naszych serwerach i zostaną usunięte po 30 dniach\n");
        sb.append("Dziękujemy i życzymy miłej nauki języka Chińskiego!");

        TextView info = findViewById(R.id.editText2);
        // Keeps the view from taking focus, so the notice can be read but not typed into.
        info.setFocusable(false);
        info.setText(sb.toString());
    }

    /**
     * Starts the next activity without finishing this one, so pressing back returns to the notice.
     */
    public void goToApp(View view) {
        Intent afterLoadView = new Intent(getApplicationContext(), LessonLevelChoice.class);
        startActivity(afterLoadView);
    }
}
