/*
 * Orders scenes with the higher score first; when scores are equal, the later createTime comes
 * first.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Scene;

import java.util.Comparator;

/**
 * 常用情景-排序
 *
 */
public class SceneComparator implements Comparator<Scene> {
	/**
	 * 比较器：highScore > score
	 * highScore == score && highTime > time
	 *
	 * @param s1
	 * @param s2
	 * @return
	 */
	@Override
	public int compare(Scene s1, Scene s2) {
		long s1Score = s1.getScore();
		long s2Score = s2.getScore();

		long s1Time = s1.getCreateTime();
		long s2Time = s2.getCreateTime();

		// Only the sign of each long difference is returned. For example, s1 score 5 and s2 score
		// 3 give -2, so the method returns -1 and s1 is placed first.
		long resultScore = s2Score - s1Score;
		long resultTime = s2Time - s1Time;
		if (resultScore > 0) {
			return 1;
		} else if (resultScore == 0 && resultTime > 0) {
			return 1;
		} else if (resultScore == 0 && resultTime == 0) {
			return 0;
		}
		return -1;
	}
}
