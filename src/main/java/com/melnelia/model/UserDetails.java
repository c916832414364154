/*
 * Serializable mutable holder for a status code, description, address and label, filled and read
 * through setters and getters. Being Serializable, it can be written into a Bundle or Intent
 * extra.
 */
package com.melnelia.model;

import java.io.Serializable;

public class UserDetails implements Serializable {
    /**
     * Status stays 0 and the strings stay null until their setters are called.
     */
    int status;
    String description;
    String address;
    String label;

    public String getAddress() {

        return address;
    }
    public void setLabel(String label) {

       this.label=label;
    }
    public String getLabel() {

        return label;
    }


    public String getDescription() {

        return description;
    }
    public void setAddress(String address) {

           this.address=address;
    }

    public int getStatus() {

        return status;
    }
    public void setDescription(String description) {

          this.description=description;
    }
    public void setStatus(int status) {

           this.status=status;
    }
}
