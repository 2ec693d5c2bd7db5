/*
 * Models a token login reply as a three-level tree of beans: LoginTokenUserInfo holds a
 * SuperDataBean result, which holds a DataBean plus clientType and id strings. All three levels
 * implement Serializable and have only field accessors, with no constructors, checks or toString.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

/**
 * Serializable, together with the nested SuperDataBean and DataBean classes.
 */
public class LoginTokenUserInfo implements Serializable {

    /**
     * No serialVersionUID is declared in any of the three classes, so Java derives the stream
     * identifier from each class's shape. Adding or removing a field changes that identifier, and
     * copies serialized earlier then fail to read back.
     */
    private SuperDataBean result;

    public SuperDataBean getResult() {
        return result;
    }

    public void setResult(SuperDataBean result) {
        this.result = result;
    }

    /**
     * This class is static nested, unlike the inner classes in LoginRsp, so it can be created with
     * new SuperDataBean() without an outer object.
     */
    public static class SuperDataBean implements Serializable {
        private DataBean data;
        private String clientType;
        /**
         * This id is kept as a String, whereas LoginResult in LoginRsp stores its id as an int.
         */
        private String id;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public static class DataBean implements Serializable {
            private String FACTORY_ID;
            private String USERNAME;
            private String CONNECTION_TYPE;
            private String ROBOT_TYPE;
            /**
             * BIND_LIST is stored as a single String rather than a list, so any splitting into
             * entries is left to the code that reads it.
             */
            private String BIND_LIST;

            public String getFACTORY_ID() {
                return FACTORY_ID;
            }

            public void setFACTORY_ID(String FACTORY_ID) {
                this.FACTORY_ID = FACTORY_ID;
            }

            public String getUSERNAME() {
                return USERNAME;
            }

            public void setUSERNAME(String USERNAME) {
                this.USERNAME = USERNAME;
            }

            public String getCONNECTION_TYPE() {
                return CONNECTION_TYPE;
            }

            public void setCONNECTION_TYPE(String CONNECTION_TYPE) {
                this.CONNECTION_TYPE = CONNECTION_TYPE;
            }

            public String getROBOT_TYPE() {
                return ROBOT_TYPE;
            }

            public void setROBOT_TYPE(String ROBOT_TYPE) {
                this.ROBOT_TYPE = ROBOT_TYPE;
            }

            public String getBIND_LIST() {
                return BIND_LIST;
            }

            public void setBIND_LIST(String BIND_LIST) {
                this.BIND_LIST = BIND_LIST;
            }
        }

    }

}
