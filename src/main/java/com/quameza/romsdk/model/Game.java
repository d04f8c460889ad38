/*
 * Model of one game entry, filled from JSON by Gson (only the @Expose fields, under their
 * serialized names), passed between components as a Parcelable and checked by isValid. isValid
 * both decides validity and replaces missing fields with empty defaults, and containsPackage
 * depends on that replacement having run. The grade field picks the kind of entry: 0 an
 * independent game, 1 an area entry belonging to a parent, 2 a merge entry grouping sub games.
 * findParentGame uses GameCache to get from an area entry back to its parent.
 */
package com.quameza.romsdk.model;

import validation.Validatable;

import app.feedback.Logger;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.boost2.GameCache;
import app.boost2.AppContext;

import app.boost.core2.ValidationUtils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sybetro.model.GameId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Game implements Validatable, Parcelable {
    public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Fields are read in exactly the order writeToParcel writes them; adding or moving a
            // field needs the same change in both places, or every later field is read wrongly.
            Game game = new Game();
            game.gid = parcel.readString();
            game.name = parcel.readString();
            game.subname = parcel.readString();
            game.asSubName = parcel.readString();
            game.gamePrefix = parcel.readString();
            game.grade = parcel.readInt();
            game.packages = parcel.createStringArrayList();
            // Sub games are read recursively through this same creator.
            game.subGames = parcel.createTypedArrayList(Game.CREATOR);
            game.packagePrefixes = parcel.createStringArrayList();
            game.iconUrl = parcel.readString();
            game.apkSignatures = parcel.createStringArrayList();
            game.oversea = parcel.readByte() != 0;
            game.dualChannel = parcel.readByte() != 0;
            game.autoSelect = parcel.readByte() != 0;
            game.pinned = parcel.readByte() != 0;
            game.gameRegion = parcel.readString();
            game.gamePings = parcel.createTypedArrayList(SdkPing.CREATOR);
            game.extraPackages = parcel.createStringArrayList();
            game.gameId = (GameId) parcel.readParcelable(GameId.class.getClassLoader());
            // readMap fills an existing map, so one is created first; the result is a HashMap
            // whatever map type was written.
            game.areaMultiLanguage = new HashMap();
            parcel.readMap(game.areaMultiLanguage, Game.class.getClassLoader());
            game.parentGid = parcel.readString();
            return game;
        }

        @Override
        public final Object[] newArray(int i2) {
            return new Game[i2];
        }
    };
    @Expose
    @SerializedName("area_multi_language")
    public Map<String, String> areaMultiLanguage;
    @Expose
    @SerializedName("as_sub_name")
    public String asSubName;

    @Expose
    @SerializedName("auto_select")
    public boolean autoSelect;
    @Expose
    @SerializedName("dual_channel")
    public boolean dualChannel;
    @Expose
    @SerializedName("game_ping")
    public ArrayList<SdkPing> gamePings;
    @Expose
    @SerializedName("game_region")
    public String gameRegion;
    @Expose
    @SerializedName("gid")
    public String gid;
    @Expose
    @SerializedName("grade")
    public int grade;
    @Expose
    @SerializedName("icon_url")
    public String iconUrl;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("oversea")
    public boolean oversea;
    @Expose
    @SerializedName("package")
    public ArrayList<String> packages;
    @Expose
    @SerializedName("subname")
    public String subname;
    @Expose
    @SerializedName("prefix")
    public String gamePrefix;
    @Expose
    @SerializedName("package_prefix")
    public ArrayList<String> packagePrefixes = null;
    @Expose
    @SerializedName("subs")
    public ArrayList<Game> subGames;
    @Expose
    @SerializedName("apk_signature")
    public ArrayList<String> apkSignatures;
    @Expose
    @SerializedName("pinned")
    public boolean pinned;
    /**
     * Has no Gson annotations, so JSON never fills it; it arrives only through the parcel or code
     * that sets it.
     */
    public ArrayList<String> extraPackages;

    /**
     * Read from the JSON key "super"; findParentGame looks this gid up first. It is left out of
     * both equals and hashCode.
     */
    @Expose
    @SerializedName("super")
    public String parentGid = null;
    /**
     * Not read from JSON; getGameId builds and caches it on first use.
     */
    public GameId gameId = null;

    /**
     * The list fields and gameRegion set here become non-null and empty, while packages,
     * packagePrefixes, subGames and areaMultiLanguage stay null until isValid fills them.
     */
    public Game() {
        this.grade = 0;
        this.apkSignatures = new ArrayList<>();
        this.oversea = false;
        this.dualChannel = false;
        this.autoSelect = false;
        this.pinned = false;
        this.gameRegion = "";
        this.gamePings = new ArrayList<>();
        this.extraPackages = new ArrayList<>();
    }

    // Leaves all fields at their defaults.
    public Game(int i2) {
    }

    public final void logInvalid(@NonNull String str) {
        Logger.info("DATA", "Game(" + this.gid + ", " + this.name + ") data is invalid: " + str);
    }

    @NonNull
    public final GameId getGameId() {
        // Built once from gid and name and then cached, so later changes to gid or name do not
        // reach it, although equals compares it and writeToParcel writes it.
        if (this.gameId == null) {
            this.gameId = new GameId(this.gid, this.name);
        }
        return this.gameId;
    }

    public final boolean isAreaGrade() {
        return this.grade == 1;
    }

    public final boolean isMergeGrade() {
        ArrayList<Game> arrayList;
        // Grade 2 counts as merge only with at least one sub game; a grade 2 game with null or
        // empty subGames returns false.
        return this.grade == 2 && (arrayList = this.subGames) != null && !arrayList.isEmpty();
    }

    public final boolean containsPackage(String str) {
        // Exact names are checked before prefixes; with the prefix "com.example." the name
        // "com.example.game.cn" matches. Both lists are dereferenced, so they must be non-null,
        // which a true result from isValid ensures.
        if (this.packages.contains(str)) {
            return true;
        }
        Iterator<String> it = this.packagePrefixes.iterator();
        while (it.hasNext()) {
            if (str.startsWith(it.next())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        // Classes must match exactly, so an instance of a subclass never equals a Game. The fields
        // compared are the same ones hashCode hashes, which keeps the two consistent.
        if (obj != null && getClass() == obj.getClass()) {
            Game game = (Game) obj;
            return this.grade == game.grade && this.oversea == game.oversea && this.dualChannel == game.dualChannel && this.autoSelect == game.autoSelect && this.pinned == game.pinned && Objects.equals(this.gid, game.gid) && Objects.equals(this.name, game.name) && Objects.equals(this.subname, game.subname) && Objects.equals(this.asSubName, game.asSubName) && Objects.equals(this.gamePrefix, game.gamePrefix) && Objects.equals(this.packages, game.packages) && Objects.equals(this.subGames, game.subGames) && Objects.equals(this.packagePrefixes, game.packagePrefixes) && Objects.equals(this.iconUrl, game.iconUrl) && Objects.equals(this.apkSignatures, game.apkSignatures) && Objects.equals(this.areaMultiLanguage, game.areaMultiLanguage) && Objects.equals(this.gameRegion, game.gameRegion) && Objects.equals(this.gamePings, game.gamePings) && Objects.equals(this.extraPackages, game.extraPackages) && Objects.equals(this.gameId, game.gameId);
        }
        return false;
    }

    public final Game findParentGame() {
        // Only area entries have a parent; any other grade returns null straight away.
        if (isAreaGrade()) {
            String parentGid = this.parentGid;
            if (parentGid != null && !parentGid.isEmpty()) {
                // The direct lookup by parentGid comes first. If parentGid is null or empty, or
                // not found in the cache, the method falls back to searching merge games for one
                // that lists this gid among its sub games.
                Game findGame = GameCache.findGame(this.parentGid);
                if (findGame != null) {
                    return findGame;
                }
            }
            // Copy the cached games under the cache lock before scanning them.
            Set<Game> snapshot;
            synchronized (GameCache.class) {
                snapshot = new LinkedHashSet<>();
                snapshot.addAll(GameCache.games);
            }
            // Iterates the copy outside the lock, in cache order, and returns the first merge game
            // that has a sub game with this gid; the LinkedHashSet also drops games that are equal
            // to each other.
            for (Game game : snapshot) {
                if (game.isMergeGrade()) {
                    Iterator<Game> it = game.subGames.iterator();
                    while (it.hasNext()) {
                        // this.gid is the receiver of equals, so it must be non-null here.
                        if (this.gid.equals(it.next().gid)) {
                            return game;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.gid, this.name, this.subname, this.gamePrefix, this.asSubName, Integer.valueOf(this.grade), this.packages, this.subGames, this.packagePrefixes, this.iconUrl, this.apkSignatures, Boolean.valueOf(this.oversea), this.areaMultiLanguage, Boolean.valueOf(this.dualChannel), Boolean.valueOf(this.autoSelect), Boolean.valueOf(this.pinned), this.gameRegion, this.gamePings, this.extraPackages, this.gameId);
    }

    @Override
    public final boolean isValid() {
        // Checks run in order, and the first failure logs its reason and returns false; fields
        // already defaulted by then keep their new values.
        if (!ValidationUtils.allArgsNotEmpty(this.gid, this.name)) {
            logInvalid("!ValidateUtils.isValid(gid, name)");
            return false;
        }
        // A missing subname or gamePrefix is replaced with "" instead of failing validation.
        if (this.subname == null) {
            this.subname = "";
        }
        if (this.gamePrefix == null) {
            this.gamePrefix = "";
        }
        if (!ValidationUtils.allStringsNotEmpty(this.packages) || !ValidationUtils.allStringsNotEmpty(this.packagePrefixes)) {
            logInvalid("!ValidateUtils.isValid(packages) || !ValidateUtils.isValid(packagePrefix)");
            return false;
        }
        // Without an initialized AppContext, merge mode is off: grade is forced to 0 and the icon
        // and area checks below are skipped. A game with grade 2 and no sub games therefore
        // becomes grade 0 and passes.
        boolean isInitialized = AppContext.INSTANCE.isInitialized();
        if (isInitialized) {
            AppContext.INSTANCE.getAppSettings();
        }
        if (!isInitialized) {
            Logger.warn("DATA", "not merge game mode, set is independent game");
            this.grade = 0;
        }
        int i2 = this.grade;
        if (i2 == 2) {
            ArrayList<Game> arrayList = this.subGames;
            if (arrayList != null && !arrayList.isEmpty()) {
                Iterator<Game> it = this.subGames.iterator();
                while (it.hasNext()) {
                    // Each sub game is validated so that its own missing fields get defaults, but
                    // its result is not used, so the parent's result does not depend on it.
                    it.next().isValid();
                }
            } else {
                logInvalid("grade == Grade.MERGE && (subs == null || subs.isEmpty())");
                return false;
            }
        }
        if (isInitialized) {
            // i2 holds the grade after any reset above. A game that is not an area entry needs a
            // non-empty iconUrl, while an area entry needs asSubName and parentGid; grade 1 with
            // asSubName set and parentGid "" returns false.
            if (i2 != 1 && !ValidationUtils.isNotEmpty(this.iconUrl)) {
                logInvalid("grade != Grade.AREA && !ValidateUtils.isValid(iconUrl)");
                return false;
            }
            if (this.grade == 1 && (!ValidationUtils.isNotEmpty(this.asSubName) || TextUtils.isEmpty(this.parentGid))) {
                logInvalid("grade == Grade.AREA && (!ValidateUtils.isValid(asSubname) || TextUtils.isEmpty(parentGid))");
                return false;
            }
        }
        // Reached only by valid games: the remaining null fields get empty values so callers such
        // as containsPackage can use them without null checks.
        if (this.subGames == null) {
            this.subGames = new ArrayList<>();
        }
        if (this.subname == null) {
            this.subname = "";
        }
        if (this.areaMultiLanguage == null) {
            this.areaMultiLanguage = new HashMap();
        }
        if (this.packages == null) {
            this.packages = new ArrayList<>();
        }
        if (this.packagePrefixes == null) {
            this.packagePrefixes = new ArrayList<>();
        }
        if (this.extraPackages == null) {
            this.extraPackages = new ArrayList<>();
        }
        return true;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int i2) {
        // The write order defines the parcel layout that CREATOR.createFromParcel reads; both must
        // list the fields in the same order.
        parcel.writeString(this.gid);
        parcel.writeString(this.name);
        parcel.writeString(this.subname);
        parcel.writeString(this.asSubName);
        parcel.writeString(this.gamePrefix);
        parcel.writeInt(this.grade);
        parcel.writeStringList(this.packages);
        parcel.writeTypedList(this.subGames);
        parcel.writeStringList(this.packagePrefixes);
        parcel.writeString(this.iconUrl);
        parcel.writeStringList(this.apkSignatures);
        // Each boolean goes out as one byte, 1 for true and 0 for false, and is read back as "not
        // 0".
        parcel.writeByte((byte) (this.oversea ? 1 : 0));
        parcel.writeByte((byte) (this.dualChannel ? 1 : 0));
        parcel.writeByte((byte) (this.autoSelect ? 1 : 0));
        parcel.writeByte((byte) (this.pinned ? 1 : 0));
        parcel.writeString(this.gameRegion);
        parcel.writeTypedList(this.gamePings);
        parcel.writeStringList(this.extraPackages);
        // A gameId that getGameId has not built yet is written as null and read back as null.
        parcel.writeParcelable(this.gameId, i2);
        parcel.writeMap(this.areaMultiLanguage);
        parcel.writeString(this.parentGid);
    }

}
