package com.quadanex.map;

public final class R {
    private R() {
    }

    public static final class raw {
        public static final int base_shader_fragment = 2131820544;

        public static final int base_shader_vertex = 2131820545;

        public static final int light_casters_directional_fragment = 2131820548;

        public static final int light_casters_directional_vertex = 2131820549;

        public static final int light_materials_fragment = 2131820550;

        public static final int light_materials_vertex = 2131820551;

        public static final int light_phong_fragment = 2131820552;

        public static final int light_phong_vertex = 2131820553;

        public static final int texture_shader_fragment = 2131820558;

        public static final int texture_shader_vertex = 2131820559;

        private raw() {
        }
    }
}
