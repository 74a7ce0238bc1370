/*
 * Holds one saved address as twelve strings, all set by the constructor. The adapter reads them
 * through getters to fill its rows and the "Credential" preferences. Only state also has a setter.
 */
package com.ixnoria.latenightjaipur.multiple_addresses;

public class AddressInfoUtility {

    String addressID;
    String firstName;
    String lastName;
    String completeAddress;
    String city;
    String state;
    String country;
    String zip_code;
    String mobileNo;
    String areaId;
    /**
     * The adapter hides the delete button when this is "1", case ignored.
     */
    String mainAddress;
    String areaName;

    /**
     * Argument order matters because all twelve parameters are strings. zip_code comes before
     * mobileNo, and mainAddress before areaName, so a swap still compiles but mislabels the data.
     */
    public AddressInfoUtility(String addressID, String firstName, String lastName, String completeAddress, String city,
                              String state, String country, String zip_code, String mobileNo, String areaId, String mainAddress,
                              String areaName) {
        this.addressID = addressID;
        this.firstName = firstName;
        this.lastName = lastName;
        this.completeAddress = completeAddress;
        this.city = city;
        this.state = state;
        this.country = country;
        this.zip_code = zip_code;
        this.mobileNo = mobileNo;
        this.areaId = areaId;
        this.mainAddress = mainAddress;
        this.areaName = areaName;
    }

    public String getAddressID() {
        return addressID;
    }

    public String getFirstName() {
        return firstName;
    }


    public String getLastName() {
        return lastName;
    }


    public String getCompleteAddress() {
        return completeAddress;
    }


    public String getCity() {
        return city;
    }


    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }


    public String getZip_code() {
        return zip_code;
    }


    public String getMobileNo() {
        return mobileNo;
    }


    public String getAreaId() {
        return areaId;
    }

    public String getMainAddress() {
        return mainAddress;
    }

    public String getAreaname() {
        return areaName;
    }

}
