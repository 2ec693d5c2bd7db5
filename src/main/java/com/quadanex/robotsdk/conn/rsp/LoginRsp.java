/*
 * Models a login reply as three nested levels: LoginRsp holds a LoginResult, which holds a client
 * type, a numeric id and a Data object with five string fields. Each level has getters, setters
 * and a hand-written toString, and the outer toString calls down through the inner ones, so one
 * call prints the whole tree. LoginResult and Data are inner classes, not static nested ones, so
 * every instance is tied to an enclosing LoginRsp.
 */
package com.quadanex.robotsdk.conn.rsp;

public class LoginRsp {

    private LoginResult result;

    public LoginResult getResult() {
        return result;
    }

    public void setResult(LoginResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // With result unset this prints LoginRsp{result=null}. Otherwise it embeds
        // LoginResult.toString, e.g. LoginRsp{result={clientType='x', id=7, data=null}}.
        return "LoginRsp{" +
                "result=" + result +
                '}';
    }

    /**
     * Because this class is not static, code outside LoginRsp must create it through an instance,
     * as rsp.new LoginResult(), and each object keeps a hidden reference to that LoginRsp.
     */
    public class LoginResult {

        private String clientType;
        /**
         * This id is an int, while the matching id in LoginTokenUserInfo is a String, so moving a
         * value between the two types needs a conversion.
         */
        private int id;
        private Data data;

        public LoginResult() {
        }

        public LoginResult(String clientType, int id, Data data) {
            this.clientType = clientType;
            this.id = id;
            this.data = data;
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "{" +
                    "clientType='" + clientType + '\'' +
                    ", id=" + id +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * This is also a non-static inner class, and it has only the three-argument constructor, so it
     * cannot be created with no arguments.
     */
    public class Data {
        private String AUTH;
        private String CONNECTION_TYPE;
        private String ROBOT_TYPE;
        private String FACTORY_ID;
        private String USERNAME;

        /**
         * FACTORY_ID and USERNAME are not set here and stay null until their setters run.
         */
        public Data(String AUTH, String CONNECTION_TYPE, String ROBOT_TYPE) {
            this.AUTH = AUTH;
            this.CONNECTION_TYPE = CONNECTION_TYPE;
            this.ROBOT_TYPE = ROBOT_TYPE;
        }

        public String getAUTH() {
            return AUTH;
        }

        public void setAUTH(String AUTH) {
            this.AUTH = AUTH;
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

        @Override
        public String toString() {
            // Null fields still appear inside the quotes, so a Data built by the constructor alone
            // prints FACTORY_ID='null', USERNAME='null'.
            return "Data{" +
                    "AUTH='" + AUTH + '\'' +
                    ", CONNECTION_TYPE='" + CONNECTION_TYPE + '\'' +
                    ", ROBOT_TYPE='" + ROBOT_TYPE + '\'' +
                    ", FACTORY_ID='" + FACTORY_ID + '\'' +
                    ", USERNAME='" + USERNAME + '\'' +
                    '}';
        }
    }

}
