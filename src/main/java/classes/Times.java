/*
 * Plain holder for one day's date string, day number, six prayer times and a counter, filled
 * through public fields or the full constructor.
 */
package classes;

public class Times {
	public String date, imsak, sabah, ogle, ikindi, aksam, yatsi;
	public int gun = 0;
	public int sayac = 0;
	
	public Times() { 	}
	
	public Times(String date, int gun, String imsak, String sabah, String ogle, 
			     String ikindi, String aksam, String yatsi, int sayac) 
	{
		this.date = date;
		this.gun = gun;
		this.imsak = imsak;
		this.sabah = sabah;
		this.ogle = ogle;
		this.ikindi = ikindi;
		this.aksam = aksam;
		this.yatsi = yatsi;
		this.sayac = sayac;
	}
		
}
