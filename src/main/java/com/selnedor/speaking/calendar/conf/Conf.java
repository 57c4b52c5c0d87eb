/*
 * Static screen and bar heights shared across classes; each is 0 until assigned.
 */
package com.selnedor.speaking.calendar.conf;

public class Conf {

	public static int titleHeight;
	public static int messageHeight;
	public static int btnsHeight;
	public static int displayHeight;
	public static int displayWidth;

}
