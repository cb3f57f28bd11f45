/*
 * Lists the detection types and turns each into a tag string through two switches, getCloudTag and
 * getLocalTag. The two maps agree except for PACKAGE, WILD_ANIMAL and BIRDS. Each switch ends with
 * a fallback of person for any constant it does not handle.
 */
package com.fenrofen.sdk.bean;

public enum AiModel {
    PERSON,
    PET,
    CAR,
    PACKAGE,
    CRY,
    BARK,
    WILD_ANIMAL,
    BIRDS,
    SHOT,
    GLASS_BROKEN,
    BABY_LIE_DOWN,
    BABY_COVER_FACE,
    BABY_SMILE,
    BABY,

    DEER,
    TURKEY,
    WOLF,
    BEAR,
    WILD_CAT,
    WILD_BOAR,
    FIRE,
    SMOKE_FIRE,
    FALL,

    BICYCLE,
    ANIMAL,
    OTHER_SPORT,//其他运动
    BABY_VOMIT,

    /**
     * The lone semicolon ends the constant list so the methods can follow, and a new constant goes
     * before it.
     */
    ;

    /**
     * Matches the JSON keys of AiAnalyzeProjectBean.ProjectsDTO for most types; for example
     * PACKAGE gives packageAi. OTHER_SPORT gives sports, while ProjectsDTO reads its sports field
     * from other_motion.
     */
    public String getCloudTag() {
        switch (this) {
            case PERSON:
                return "person";
            case PET:
                return "pet";
            case CAR:
                return "car";
            case PACKAGE:
                return "packageAi";
            case CRY:
                return "cry";
            case BARK:
                return "bark";
            case WILD_ANIMAL:
                return "wild_animal";
            case BIRDS:
                return "bird";
            case SHOT:
                return "shot";
            case GLASS_BROKEN:
                return "glassbroken";
            case BABY_COVER_FACE:
                return "baby_cover_face";
            case BABY_LIE_DOWN:
                return "baby_lie_down";
            case BABY_SMILE:
                return "babysmile";
            case BABY:
                return "baby";
            case BABY_VOMIT:
                return "babyvomit";
            case DEER:
                return "deer";
            case TURKEY:
                return "turkey";
            case WOLF:
                return "wolf";
            case BEAR:
                return "bear";
            case WILD_CAT:
                return "wild_cat";
            case WILD_BOAR:
                return "wild_boar";
            case FIRE:
                return "fire";
            case SMOKE_FIRE:
                return "smokefire";
            case FALL:
                return "fall";
            case OTHER_SPORT:
                return "sports";
        }
        // BICYCLE and ANIMAL have no case above, so they reach this line and come back as person,
        // the same tag as PERSON.
        return "person";
    }

    /**
     * Same mapping with three differences: PACKAGE gives package, WILD_ANIMAL gives wildlife and
     * BIRDS gives birds, instead of packageAi, wild_animal and bird.
     */
    public String getLocalTag() {
        switch (this) {
            case PERSON:
                return "person";
            case PET:
                return "pet";
            case CAR:
                return "car";
            case PACKAGE:
                return "package";
            case CRY:
                return "cry";
            case BARK:
                return "bark";
            case WILD_ANIMAL:
                return "wildlife";
            case BIRDS:
                return "birds";
            case SHOT:
                return "shot";
            case GLASS_BROKEN:
                return "glassbroken";
            case BABY_COVER_FACE:
                return "baby_cover_face";
            case BABY_LIE_DOWN:
                return "baby_lie_down";
            case BABY_SMILE:
                return "babysmile";
            case BABY:
                return "baby";
            case BABY_VOMIT:
                return "babyvomit";
            case DEER:
                return "deer";
            case TURKEY:
                return "turkey";
            case WOLF:
                return "wolf";
            case BEAR:
                return "bear";
            case WILD_CAT:
                return "wild_cat";
            case WILD_BOAR:
                return "wild_boar";
            case FIRE:
                return "fire";
            case SMOKE_FIRE:
                return "smokefire";
            case FALL:
                return "fall";
            case BICYCLE:
                return "bicycle";
            case ANIMAL:
                return "animal";
            case OTHER_SPORT:
                return "sports";
        }
        // Every current constant has a case above, so this return runs only for a constant added
        // later without one. The compiler still needs it because the switch has no default.
        return "person";
    }
}
