/*
 * Plain data holder with ten package-private String fields and no behavior.
 */
package co.kr.quatatra.easymusicplayerpro_en;

class UriInformation{
	String data;
	String albumid;
	String musicid;
	String title;
	String artist;
	String album;
	String year;
	String size;
	String duration;
	String filename;
}
