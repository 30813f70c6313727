// Stand-in for the swipemenulistview library, which can't be had here: the menu that
// a row shows when swiped. The code gives its list no menu items, so a menu carries nothing here.
package com.custom.swipemenulistview;

public class SwipeMenu {
}
