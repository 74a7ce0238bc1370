/*
 * Pairs a sub-category id with its display name. The name can be changed later, but the id has no
 * setter.
 */
package com.ixnoria.latenightjaipur.get_sub_home_categories;

public class Sub_Home_Utility {
    String id;
    String name;


    public Sub_Home_Utility(String subId, String subCategoryName) {

        this.id = subId;
        this.name = subCategoryName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getID() {
        return id;
    }

}
