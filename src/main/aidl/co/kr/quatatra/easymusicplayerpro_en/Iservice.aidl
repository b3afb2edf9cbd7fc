package co.kr.quatatra.easymusicplayerpro_en;

/**
 * What the screens ask the playback service directly; everything else goes by broadcast.
 */
interface Iservice {
	boolean s_playing();
	boolean s_check_playing();
	byte[] s_vlbyte();
	boolean s_vlmode();
}
