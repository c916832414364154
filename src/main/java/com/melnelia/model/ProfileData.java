package com.melnelia.model;

public class ProfileData {
    String name, email, phone, city,  address, zip, country, state, notes;

    /**
     * firstName, lastName and displayName are accepted but not stored; only the name argument
     * becomes the name field.
     */
    public ProfileData(String firstName, String lastName, String name, String email, String phone, String address, String city, String displayName, String zip, String country, String state, String notes) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.city = city;
        this.zip = zip;
        this.country = country;
        this.state = state;
        this.notes = notes;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getZip() {
        return zip;
    }
}
