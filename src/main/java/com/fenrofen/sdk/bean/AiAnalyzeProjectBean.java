/*
 * Holds one AI analysis setting parsed by Gson: two string values, a nested ProjectsDTO with one
 * string field per detection key, and two booleans. Every value sits in its own field behind a
 * plain getter and setter, so nothing is checked or derived here, and what Gson or a caller writes
 * is read back unchanged. @Keep tells R8 and ProGuard to keep this class and its members, because
 * Gson finds fields by reflection.
 */
package com.fenrofen.sdk.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AiAnalyzeProjectBean {
    /**
     * enable and packageAiType stay raw strings, so any comparison against expected values is left
     * to the caller. A missing key leaves them null.
     */
    @SerializedName("enable")
    private String enable;
    @SerializedName("packageAiType")
    private String packageAiType;
    /**
     * Null when the JSON has no projects object, so callers must check it before reading per-model
     * values.
     */
    @SerializedName("projects")
    private ProjectsDTO projects;
    private boolean aiCustomTagAvailable;
    private boolean aiFilter;

    public String getEnable() {
        return enable;
    }

    public String getPackageAiType() {
        return packageAiType;
    }

    public ProjectsDTO getProjects() {
        return projects;
    }

    public boolean isAiCustomTagAvailable() {
        return aiCustomTagAvailable;
    }

    public boolean isAiFilter() {
        return aiFilter;
    }

    public void setAiCustomTagAvailable(boolean aiCustomTagAvailable) {
        this.aiCustomTagAvailable = aiCustomTagAvailable;
    }

    public void setAiFilter(boolean aiFilter) {
        this.aiFilter = aiFilter;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setPackageAiType(String packageAiType) {
        this.packageAiType = packageAiType;
    }

    public void setProjects(ProjectsDTO projects) {
        this.projects = projects;
    }

    /**
     * Keeps one string per detection type under keys that, for most models, equal what
     * AiModel.getCloudTag returns; for example PACKAGE gives packageAi, the key on packageX. There
     * is no no-argument constructor, so Gson builds parsed instances without running either
     * constructor, and they hold exactly the keys present in the JSON.
     */
    public static class ProjectsDTO {
        @SerializedName("person")
        private String person;
        @SerializedName("car")
        private String car;
        @SerializedName("pet")
        private String pet;
        @SerializedName("packageAi")
        private String packageX;
        @SerializedName("cry")
        private String cry;
        @SerializedName("bark")
        private String bark;
        /**
         * The JSON key other_motion feeds the sports field, so a payload that carries a sports key
         * leaves this null.
         */
        @SerializedName("other_motion")
        private String sports;
        private String fall;

        public String getBaby() {
            return baby;
        }

        public void setBaby(String baby) {
            this.baby = baby;
        }

        private String baby;
        @SerializedName("wild_animal")
        private String wildAnimal;
        private String wild_boar;
        private String wild_cat;
        private String bear;
        private String wolf;
        private String turkey;
        private String deer;
        @SerializedName("bird")
        private String bird;
        /**
         * glassBroken reads the key glassbroken, all lower case, which is also what both AiModel
         * tags give for GLASS_BROKEN.
         */
        @SerializedName("glassbroken")
        private String glassBroken;
        @SerializedName("shot")
        private String shot;
        private String fire;
        /**
         * The baby keys mix styles: baby_cover_face and baby_lie_down use underscores, while
         * babysmile and babyvomit below are matched by their run-together field names.
         */
        @SerializedName("baby_cover_face")
        private String babyCoverFace;
        @SerializedName("baby_lie_down")
        private String babyLieDown;

        public String getBabysmile() {
            return babysmile;
        }

        public void setBabysmile(String babysmile) {
            this.babysmile = babysmile;
        }

        private String babysmile;
        private String babyvomit;

        public String getBabyvomit() {
            return babyvomit;
        }

        public void setBabyvomit(String babyvomit) {
            this.babyvomit = babyvomit;
        }

        public String getBabyCoverFace() {
            return babyCoverFace;
        }

        public void setBabyCoverFace(String babyCoverFace) {
            this.babyCoverFace = babyCoverFace;
        }

        public String getBabyLieDown() {
            return babyLieDown;
        }

        public void setBabyLieDown(String babyLieDown) {
            this.babyLieDown = babyLieDown;
        }

        public String getGlassBroken() {
            return glassBroken;
        }

        public void setGlassBroken(String glassBroken) {
            this.glassBroken = glassBroken;
        }

        public String getShot() {
            return shot;
        }

        public void setShot(String shot) {
            this.shot = shot;
        }

        public String getFire() {
            return fire;
        }

        public void setFire(String fire) {
            this.fire = fire;
        }

        public String getFall() {
            return fall;
        }

        public void setFall(String fall) {
            this.fall = fall;
        }

        public String getSports() {
            return sports;
        }

        public void setSports(String sports) {
            this.sports = sports;
        }

        public String getDeer() {
            return deer;
        }

        public void setDeer(String deer) {
            this.deer = deer;
        }

        public String getWild_boar() {
            return wild_boar;
        }

        public void setWild_boar(String wild_boar) {
            this.wild_boar = wild_boar;
        }

        public String getWild_cat() {
            return wild_cat;
        }

        public void setWild_cat(String wild_cat) {
            this.wild_cat = wild_cat;
        }

        public String getBear() {
            return bear;
        }

        public void setBear(String bear) {
            this.bear = bear;
        }

        public String getWolf() {
            return wolf;
        }

        public void setWolf(String wolf) {
            this.wolf = wolf;
        }

        public String getTurkey() {
            return turkey;
        }

        public void setTurkey(String turkey) {
            this.turkey = turkey;
        }

        /**
         * Sets only the eight fields named in its parameters. Every other field stays null until
         * its setter is called.
         */
        public ProjectsDTO(String person, String car, String pet, String packageX, String cry, String bark, String wildAnimal, String bird) {
            this.person = person;
            this.car = car;
            this.pet = pet;
            this.packageX = packageX;
            this.cry = cry;
            this.bark = bark;
            this.wildAnimal = wildAnimal;
            this.bird = bird;
        }

        /**
         * Fills only person, car, pet and packageX. cry, bark, wildAnimal, bird and the rest stay
         * null.
         */
        public ProjectsDTO(String person, String car, String pet, String packageX) {
            this.person = person;
            this.car = car;
            this.pet = pet;
            this.packageX = packageX;
        }

        public String getPerson() {
            return person;
        }

        public void setPerson(String person) {
            this.person = person;
        }

        public String getCar() {
            return car;
        }

        public void setCar(String car) {
            this.car = car;
        }

        public String getPet() {
            return pet;
        }

        public void setPet(String pet) {
            this.pet = pet;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getCry() {
            return cry;
        }

        public void setCry(String cry) {
            this.cry = cry;
        }

        public String getBark() {
            return bark;
        }

        public void setBark(String bark) {
            this.bark = bark;
        }

        public String getWildAnimal() {
            return wildAnimal;
        }

        public void setWildAnimal(String wildAnimal) {
            this.wildAnimal = wildAnimal;
        }

        public String getBird() {
            return bird;
        }

        public void setBird(String bird) {
            this.bird = bird;
        }
    }
}
