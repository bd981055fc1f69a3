/*
 * One asset block. Whether brandid and serialID mean anything depends on type. content is a list
 * of groups, and both groups and entries implement IListItem. A flattened list can therefore mix
 * section rows, where isSection is true and the row carries a name, with entry rows that return
 * themselves from getInfo.
 */
package com.tallatro.maintenance.pojos;

import com.tallatro.maintenance.biz.commons.IListItem;

import java.util.List;

/**
 * One block of the carOneline.json asset: the brands (type "brand"), a brand's serials grouped by
 * manufacturer (type "serial", brandid) or a serial's models grouped by year (type "model",
 * brandid and serialID).
 */
public class CarPropertyListInfo {
    String type;
    /**
     * brandid and serialID stay 0 unless set.
     */
    int brandid;
    int serialID;
    List<BaseCarPropertyList> content;

    public String getType() {
        return type;
    }

    public int getBrandid() {
        return brandid;
    }

    public int getSerialID() {
        return serialID;
    }

    public List<BaseCarPropertyList> getContent() {
        return content;
    }

    /**
     * A named group (section row) and its entries.
     */
    public static class BaseCarPropertyList implements IListItem<BaseCarPropertyList.BaseCarProperty> {
        String name;
        List<BaseCarProperty> data;

        public List<BaseCarProperty> getData() {
            return data;
        }

        /**
         * A group is always a section row.
         */
        @Override
        public boolean isSection() {
            return true;
        }

        @Override
        public String getSectionName() {
            return name;
        }

        @Override
        public BaseCarProperty getInfo() {
            // A header carries no entry, so callers must check isSection before using getInfo.
            return null;
        }

        /**
         * A brand, serial or model.
         */
        public static class BaseCarProperty implements IListItem<BaseCarProperty> {
            int id;
            String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public boolean isSection() {
                return false;
            }

            @Override
            public String getSectionName() {
                return null;
            }

            /**
             * Returning itself lets a list of IListItem hand out the entry without a cast.
             */
            @Override
            public BaseCarProperty getInfo() {
                return this;
            }
        }
    }
}
