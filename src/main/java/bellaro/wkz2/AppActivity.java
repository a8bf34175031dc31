package bellaro.wkz2;

import org.meteoroid.core.MeteoroidActivity;

public class AppActivity extends MeteoroidActivity  {
}
