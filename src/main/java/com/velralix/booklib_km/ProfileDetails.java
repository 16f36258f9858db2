/*
 * Holds one set of profile values as package-private strings, which the constructor fills once and
 * other classes in the package read directly.
 */
package com.velralix.booklib_km;

public class ProfileDetails {

    String message;
    String staff_id;
    String user_name;
    String name;
    String gender;
    String bdate;
    String email;
    String mobile;
    String address;
    String city_name;
    String state_name;
    String country_name;
    String otp_code;
    String image_file;
    String phone_no;

    /**
     * The parameter order differs from the field order: _phone_no comes between _email and
     * _mobile. Callers must pass values in this order, or phone and mobile end up swapped.
     */
    ProfileDetails(String _message, String _staff_id, String _user_name, String _name, String _gender,
                   String _bdate, String _email, String _phone_no, String _mobile, String _address,
                   String _city_name, String _state_name, String _country_name,
                   String _otp_code, String _image_file)
    {
        message=_message;
        staff_id=_staff_id;
        user_name=_user_name;
        name=_name;
        gender=_gender;
        bdate=_bdate;
        email=_email;
        phone_no=_phone_no;
        mobile=_mobile;
        address=_address;
        city_name=_city_name;
        state_name=_state_name;
        country_name=_country_name;
        otp_code=_otp_code;
        image_file=_image_file;
    }
}
