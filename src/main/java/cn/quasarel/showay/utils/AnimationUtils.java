/*
 * Slides two views horizontally at the same time by animating their x property between the given
 * start and end positions.
 */
package cn.quasarel.showay.utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;

import cn.quasarel.showay.UserConstants;

@SuppressLint("NewApi")
public class AnimationUtils {

	public static void showAnimationItem(View view ,float xbegin1,float xend1 , View otherView,float xbegin2,float xend2){
		// A view with no width has not been laid out yet, so nothing is animated.
		if(view.getWidth()<1){

		}else{
			float xwidth = UserConstants.ItemWith;

			// A 1 ms duration makes each move effectively instant.
			int duration =1;
			xwidth = view.getWidth();
			/*
			 * ObjectAnimator属性动画
			 * 第一个参数，要运动哪个控件
			 * 第二个参数，"x"，表示要改变的属性为控件的x坐标
			 * 之后的参数为起止坐标
			 * setDuration，设置动画时长
			 */
			ObjectAnimator move = ObjectAnimator.ofFloat(view, "x",xbegin1, xend1);
			move.setDuration(duration);
			// 开始平移动画
			move.start();
			
			//另外一个对象
			ObjectAnimator move2 = ObjectAnimator.ofFloat(otherView, "x",xbegin2, xend2);
			move2.setDuration(duration);
			// 开始平移动画
			move2.start();
			
		}
	}

}
