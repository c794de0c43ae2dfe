package com.pelrivo.sw.util;

import com.pelrivo.sw.bean.HospitalModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<HospitalModel> {



		@Override
		public int compare(HospitalModel o1, HospitalModel o2) {
			// "@" always sorts first and "#" always sorts last. Every other letter uses plain
			// string order, and two equal letters compare equal.
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			} else if (o1.getSortLetters().equals("@")
					|| o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#")
					|| o2.getSortLetters().equals("@")) {
				return 1;
			} else {

				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}

	}
