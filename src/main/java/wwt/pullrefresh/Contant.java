/*
 * Holds a public, mutable array of eleven drawable ids, wwtcar0 through wwtcar10, so index n gives
 * wwtcar n for n from 0 to 10.
 */
package wwt.pullrefresh;

import com.quasarel.app.R;

public class Contant {
    public static int[]  pic=new int[]{R.drawable.wwtcar0,
            R.drawable.wwtcar1,
            R.drawable.wwtcar2,
            R.drawable.wwtcar3,
            R.drawable.wwtcar4,
            R.drawable.wwtcar5,
            R.drawable.wwtcar6,
            R.drawable.wwtcar7,
            R.drawable.wwtcar8,
            R.drawable.wwtcar9,
            R.drawable.wwtcar10};
}
