/*
 * One list row: an id, a display name and a series title, all set by the constructor.
 */
package com.velralix.booklib_km;

public class AuthorSeries {
	String biblio_id;
	String name;
	String series;
	AuthorSeries(String _biblio_id,String _name,String _series){
		biblio_id=_biblio_id;
		name=_name;
		series=_series;
	}
}
