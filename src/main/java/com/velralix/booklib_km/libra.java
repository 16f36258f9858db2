/*
 * Holds one record as twenty-five package-private strings plus one boolean, which the constructor
 * fills by copying each argument into the matching field, with no checks or conversion.
 */
package com.velralix.booklib_km;

public class libra {

    /**
     * Arguments are matched by position only, and twenty-five of them are strings, so swapping two
     * compiles without error; nulls are stored as given.
     */
    libra(String _biblio_id, String _book_title, String _edition, String _isbn_issn,
                 String _publish_year, String _series_title, String _classification, String _author_name,
                 String _publisher_name, String _item_id, String _item_biblio_id, String _total_book,
                 String _flag, String _description, String _image_path, String _temp1, String _temp2,
                 String _temp3, String _temp4, String _temp5, String _temp6, String _temp7, String _temp8,
                 String _temp9, String _temp10, boolean _box) {

        super();

        biblio_id = _biblio_id;
        book_title = _book_title;
        edition = _edition;
        isbn_issn = _isbn_issn;
        publish_year = _publish_year;
        series_title = _series_title;
        classification = _classification;
        author_name = _author_name;
        publisher_name = _publisher_name;
        item_id = _item_id;
        item_biblio_id = _item_biblio_id;
        total_book = _total_book;
        flag = _flag;
        description = _description;
        image_path = _image_path;
        temp1 = _temp1;
        temp2 = _temp2;
        temp3 = _temp3;
        temp4 = _temp4;
        temp5 = _temp5;
        temp6 = _temp6;
        temp7 = _temp7;
        temp8 = _temp8;
        temp9 = _temp9;
        temp10 = _temp10;
        // The sole non-string value, taken from the last argument.
        box = _box;

    }

    /**
     * Package-private and not final, so other classes in this package can read or overwrite any
     * field after construction.
     */
    String biblio_id, book_title, edition, isbn_issn, publish_year, series_title, classification, author_name,
            publisher_name, item_id, item_biblio_id, total_book, flag, description, image_path,
            temp1, temp2, temp3, temp4, temp5, temp6, temp7, temp8, temp9, temp10;
    boolean box;
}
