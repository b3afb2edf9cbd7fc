/*
 * Pairs an untyped list with a list of Integer times, keeping both references as passed.
 */
package co.kr.quatatra.easymusicplayerpro_en;

import java.util.List;

class gasalist{
	List list;
	List<Integer> time;
	gasalist(List alist , List<Integer> atime){
		list = alist;
		time = atime;
	}
}
