/*
 * Keeps a fixed pool of item sprites, each tagged with an integer type number, in both the objects
 * Vector and the given SpriteGroup, and recycles them. A sprite counts as free once its right edge
 * falls behind the current time, and update then re-places it ahead of the screen at a randomly
 * scheduled position. The constructor builds the pool and calls reset, which parks everything at x
 * = -250 and rebuilds the magnet and black hole through spawnMagnet and spawnBlackHole. update
 * reads time, cameraX, cameraY and distance only from fields filled by the four setters, so those
 * need setting before each call. It first moves animating sprites by type, then runs one spawn
 * block per kind, each gated by its own next*At schedule; split is a static string helper that
 * touches none of this state.
 */
package unnamed;

import java.util.Vector;

public class ObjectSpawner
{
    /**
     * Twice GameConstants.padding; the gap kept above the bottom screen edge when ground obstacles
     * and rockets are placed.
     */
    private int margin;
    /**
     * Horizontal position compared against sprite right edges: a sprite whose right edge is below
     * time is free for reuse.
     */
    private int time;
    /**
     * Vertical reference; it gates the obstacle, battery and asteroid blocks in update and centres
     * star, asteroid and black hole heights.
     */
    private int distance;


    // Records the earliest time at which the next object of each type
    // should appear
    private int nextBatteryAt;
    private int nextMoneyAt;
    private int nextUfoAt;
    /**
     * Unlike the other schedules, update sets this one behind time, so its gate passes on the next
     * call and placement puts the sprite left of the view.
     */
    private int nextSecondUfoAt;
    private int nextBigBatteryAt;
    
    /**
     * X at which the next black hole is placed; redrawn in update once time passes it while no
     * black hole exists.
     */
    private int nextBlackHoleAt;

    // Vertical position at which the next black hole will appear
    private int blackHoleY;
    
    /**
     * Compared against time rather than nextTime, unlike the obstacle, battery, money and first
     * UFO schedules.
     */
    private int nextStarAt;
    private int nextAsteroidAt;
    /**
     * One schedule shared by snails, magnets, bridges and rockets; only one of these types is
     * chosen per scheduled slot.
     */
    private int nextEnemyAt;

    // Objects
    private ItemSprite snail;
    private ItemSprite battery;
    private ItemSprite magnet;
    private ItemSprite money;
    private ItemSprite bridge;
    /**
     * replaceSprite swaps sprites of types 6 and 7 out of objects, so after that this field and
     * secondUfo refer to removed sprites.
     */
    private ItemSprite ufo;
    private ItemSprite secondUfo;
    private ItemSprite bigBattery;
    private ItemSprite star1;
    private ItemSprite star2;
    private ItemSprite star3;
    private ItemSprite star4;
    private ItemSprite star5;
    private ItemSprite asteroid1;
    private ItemSprite asteroid2;
    private ItemSprite asteroid3;
    private ItemSprite asteroid4;
    private ItemSprite asteroid5;
    private ItemSprite asteroid6;
    private ItemSprite asteroid7;
    /**
     * Type 10 appears in no type branch of update; it only moves when rockets are placed.
     */
    private ItemSprite stand;
    private ItemSprite rocket1;
    private ItemSprite rocket2;
    private ItemSprite rocket3;
    /**
     * Null between its removal in update and the next spawnBlackHole; update picks its branch on
     * this.
     */
    private ItemSprite blackHole;
        
    /**
     * Type -1 matches no case in update, so it is neither moved nor spawned on its own, only
     * placed alongside a bridge.
     */
    private ItemSprite bridgeLight;

    /**
     * Every sprite in the pool; the movement pass and all spawn loops scan it by type, and it is
     * kept in step with layer.
     */
    private Vector objects;
    /**
     * Per-update horizontal shift; types 0, 3, 8 and 9 move by it divided by 1.8, the two UFO
     * types by it offset by -15 or +10.
     */
    private double cameraX;
    private double cameraY;


    /**
     * Each removal from objects is paired with removeSprite on this group, and each addition with
     * appendSprite.
     */
    private SpriteGroup layer;
    
    public ObjectSpawner(SpriteGroup layer)
    {
        // Shifting left by one doubles padding, e.g. padding 12 gives margin 24.
        margin = GameConstants.padding << 1;
        this.layer = layer;
        this.objects = new Vector();
        
        createSprites();
    }

    /**
     * Each frame width is the image width divided by the number of frames in the strip (6 for
     * snails, 2 for batteries, 4 for money), and the last argument is the type number that update
     * branches on.
     */
    private void createSprites()
    {
        // Create ItemSprites for everything with ID numbers for their
        // respective object types
        snail = new ItemSprite("/images/slizen.png",
            ImageCache.getInstance().getImage("/images/slizen.png").getWidth() / 6,
            ImageCache.getInstance().getImage("/images/slizen.png").getHeight(), 1);
        objects.addElement(snail);
        battery = new ItemSprite("/images/batary.png",
            ImageCache.getInstance().getImage("/images/batary.png").getWidth() / 2,
            ImageCache.getInstance().getImage("/images/batary.png").getHeight(), 0);
        objects.addElement(battery);
        money = new ItemSprite("/images/money.png",
            ImageCache.getInstance().getImage("/images/money.png").getWidth() / 4,
            ImageCache.getInstance().getImage("/images/money.png").getHeight(), 3);
        money.setSequence(Animations.MONEY);
        objects.addElement(money);
        bridge = new ItemSprite("/images/bridge.png",
            ImageCache.getInstance().getImage("/images/bridge.png").getWidth(),
            ImageCache.getInstance().getImage("/images/bridge.png").getHeight(), 5);
        objects.addElement(bridge);
        bridgeLight = new ItemSprite("/images/bridge_light.png",
            ImageCache.getInstance().getImage("/images/bridge_light.png").getWidth() / 6,
            ImageCache.getInstance().getImage("/images/bridge_light.png").getHeight(), -1);
        bridgeLight.setSequence(Animations.BRIDGE_LIGHT);
        objects.addElement(bridgeLight);
        ufo = new ItemSprite("/images/UFO.png",
            ImageCache.getInstance().getImage("/images/UFO.png").getWidth() / 2,
            ImageCache.getInstance().getImage("/images/UFO.png").getHeight(), 6);
        objects.addElement(ufo);
        // Same image as the first UFO, but type 7, which update moves right instead of left.
        secondUfo = new ItemSprite("/images/UFO.png",
            ImageCache.getInstance().getImage("/images/UFO.png").getWidth() / 2,
            ImageCache.getInstance().getImage("/images/UFO.png").getHeight(), 7);
        objects.addElement(secondUfo);
        bigBattery = new ItemSprite("/images/bigBatary.png",
            ImageCache.getInstance().getImage("/images/bigBatary.png").getWidth() / 3,
            ImageCache.getInstance().getImage("/images/bigBatary.png").getHeight(), 8);
        bigBattery.setSequence(Animations.BIG_BATTERY);
        objects.addElement(bigBattery);
        star1 = new ItemSprite("/images/star.png",
            ImageCache.getInstance().getImage("/images/star.png").getWidth(),
            ImageCache.getInstance().getImage("/images/star.png").getHeight(), 12);
        star2 = new ItemSprite("/images/star.png",
            ImageCache.getInstance().getImage("/images/star.png").getWidth(),
            ImageCache.getInstance().getImage("/images/star.png").getHeight(), 12);
        star3 = new ItemSprite("/images/star.png",
            ImageCache.getInstance().getImage("/images/star.png").getWidth(),
            ImageCache.getInstance().getImage("/images/star.png").getHeight(), 12);
        star4 = new ItemSprite("/images/star.png",
            ImageCache.getInstance().getImage("/images/star.png").getWidth(),
            ImageCache.getInstance().getImage("/images/star.png").getHeight(), 12);
        star5 = new ItemSprite("/images/star.png",
            ImageCache.getInstance().getImage("/images/star.png").getWidth(),
            ImageCache.getInstance().getImage("/images/star.png").getHeight(), 12);

        objects.addElement(star1);
        objects.addElement(star2);
        objects.addElement(star3);
        objects.addElement(star4);
        objects.addElement(star5);
        
        asteroid1 = new ItemSprite("/images/asteroid2.png",
            ImageCache.getInstance().getImage("/images/asteroid2.png").getWidth(),
            ImageCache.getInstance().getImage("/images/asteroid2.png").getHeight(), 9);
        asteroid2 = new ItemSprite("/images/asteroid2.png",
            ImageCache.getInstance().getImage("/images/asteroid2.png").getWidth(),
            ImageCache.getInstance().getImage("/images/asteroid2.png").getHeight(), 9);
        asteroid3 = new ItemSprite("/images/asteroid2.png",
            ImageCache.getInstance().getImage("/images/asteroid2.png").getWidth(),
            ImageCache.getInstance().getImage("/images/asteroid2.png").getHeight(), 9);
        asteroid4 = new ItemSprite("/images/asteroid2.png",
            ImageCache.getInstance().getImage("/images/asteroid2.png").getWidth(),
            ImageCache.getInstance().getImage("/images/asteroid2.png").getHeight(), 9);
        asteroid5 = new ItemSprite("/images/asteroid2.png",
            ImageCache.getInstance().getImage("/images/asteroid2.png").getWidth(),
            ImageCache.getInstance().getImage("/images/asteroid2.png").getHeight(), 9);
        asteroid6 = new ItemSprite("/images/asteroid2.png",
            ImageCache.getInstance().getImage("/images/asteroid2.png").getWidth(),
            ImageCache.getInstance().getImage("/images/asteroid2.png").getHeight(), 9);
        asteroid7 = new ItemSprite("/images/asteroid2.png",
            ImageCache.getInstance().getImage("/images/asteroid2.png").getWidth(),
            ImageCache.getInstance().getImage("/images/asteroid2.png").getHeight(), 9);

        objects.addElement(asteroid1);
        objects.addElement(asteroid2);
        objects.addElement(asteroid3);
        objects.addElement(asteroid4);
        objects.addElement(asteroid5);
        objects.addElement(asteroid6);
        objects.addElement(asteroid7);
        
        // Single-frame sprite of type 10.
        stand = new ItemSprite("/images/stand.png",
            ImageCache.getInstance().getImage("/images/stand.png").getWidth(),
            ImageCache.getInstance().getImage("/images/stand.png").getHeight(), 10);

rocket1 = new ItemSprite("/images/rocket.png",
    ImageCache.getInstance().getImage("/images/rocket.png").getWidth() / 2,
    ImageCache.getInstance().getImage("/images/rocket.png").getHeight(), 11);
rocket2 = new ItemSprite("/images/rocket.png",
    ImageCache.getInstance().getImage("/images/rocket.png").getWidth() / 2,
    ImageCache.getInstance().getImage("/images/rocket.png").getHeight(), 11);
rocket3 = new ItemSprite("/images/rocket.png",
    ImageCache.getInstance().getImage("/images/rocket.png").getWidth() / 2,
    ImageCache.getInstance().getImage("/images/rocket.png").getHeight(), 11);

        objects.addElement(stand);
        objects.addElement(rocket1);
        objects.addElement(rocket2);
        objects.addElement(rocket3);

        // reset creates the magnet and black hole and parks every sprite before the layer is
        // filled below.
        reset();

        // Walking from the last element to the first hands the sprites to the layer in reverse of
        // the order they were added to objects.
        for (int i = objects.size() - 1; i >= 0; i--)
        {
            ItemSprite sprite = (ItemSprite)objects.elementAt(i);
            layer.appendSprite(sprite);
        }
    }

    /**
     * Returns the spawner to its starting state; it is also called from createSprites, where there
     * is no old magnet or black hole yet to remove.
     */
    public final void reset()
    {
        cameraX = -250;
        cameraY = -250;

        // Every schedule starts at -250, so on the first update each test against it passes as
        // long as time plus screen width exceeds -250.
        nextBatteryAt = -250;
        nextBigBatteryAt = -250;
        nextMoneyAt = -250;
        nextUfoAt = -250;
        nextSecondUfoAt = -250;
        nextStarAt = -250;
        nextAsteroidAt = -250;
        nextEnemyAt = -250;
        nextBlackHoleAt = -250;
        blackHoleY = -250;

        time = 0;

        // Rebuilds both sprites as kind 0 at x = -250, replacing whatever magnet or black hole
        // existed.
        spawnMagnet(-250, 0, 0);
        spawnBlackHole(-250, 0, 0);

        for (int i = objects.size() - 1; i >= 0; i--)
        {
            ItemSprite sprite = (ItemSprite)objects.elementAt(i);

            // Type 7 is the second UFO; replaceSprite may have given it a tadpole sequence, so it
            // is set back to the UFO one.
            if (sprite.getType() == 7)
            {
                // Put the second UFO back on its UFO animation
                sprite.setSequence(Animations.UFO);
                sprite.setAnimating(true);
            }

            // Parks everything at x = -250, where the spawn blocks find a sprite free once its
            // right edge is below time, which starts at 0.
            sprite.setOrigin(-250, 0);
        }
    }

    /*
      Called in ObjectSpawner.reset() and in ObjectSpawner.update,
      replaces the current black hole with a new one of the given kind
      at the given position.
    */
    public final void spawnBlackHole(int posX, int posY, int kind)
    {
        // Any existing black hole leaves both objects and layer before the new one is built.
        if (blackHole != null)
        {
            objects.removeElement(blackHole);
            layer.removeSprite(blackHole);
            blackHole = null;
        }

        // Both images are released whichever kind is asked for; the case below then loads only the
        // one it uses.
        ImageCache.getInstance().release("/images/blackHole.png");
        ImageCache.getInstance().release("/images/blackHoleCatch.png");

        // Only kinds 0 and 1 build a sprite; for any other kind blackHole is still null when
        // setActive runs after the switch.
        switch(kind)
            {
            case 0:
System.out.println("BHOLE1");
                ImageCache.getInstance().loadImage("/images/blackHole.png");
                // Normal black hole
                blackHole= new ItemSprite("/images/blackHole.png",
                    ImageCache.getInstance().getImage("/images/blackHole.png").getWidth() / 6,
                    ImageCache.getInstance().getImage("/images/blackHole.png").getHeight(), 13);
                blackHole.setSequence(Animations.BLACK_HOLE);
System.out.println("cntFrame = " + blackHole.getFrameCount());
                break;
            case 1:
System.out.println("BHOLE2");
ImageCache.getInstance().loadImage("/images/blackHoleCatch.png");
                // Catching black hole
                blackHole = new ItemSprite("/images/blackHoleCatch.png",
                    ImageCache.getInstance().getImage("/images/blackHoleCatch.png").getWidth() / 6,
                    ImageCache.getInstance().getImage("/images/blackHoleCatch.png").getHeight(), 13);
                blackHole.setSequence(Animations.BLACK_HOLE_CATCH);
                break;
            default:
                break;
            }
        // update sets this flag to true once a sprite's right edge passes below zero; false marks
        // it as freshly placed.
        blackHole.setActive(false);
        objects.addElement(blackHole);
        layer.appendSprite(blackHole);
        // Origin is set last, after the sprite is in both collections.
        blackHole.setOrigin(posX, posY);
    }

    /*
      Called in ObjectSpawner.reset(), replaces the current magnet with
      a new one of the given kind at the given position.
    */
    public final void spawnMagnet(int posX, int posY, int kind)
    {
        if (magnet != null)
        {
            objects.removeElement(magnet);
            layer.removeSprite(magnet);
            magnet = null;
        }

        ImageCache.getInstance().release("/images/magnet.png");
        ImageCache.getInstance().release("/images/magnetCatch.png");

        // Kind 0 uses a 2-frame strip and kind 1 a 3-frame strip; both get type 2, so update's
        // obstacle block treats them alike. Any other kind leaves magnet null for the lines after
        // the switch.
        switch(kind)
        {
        case 0:
ImageCache.getInstance().loadImage("/images/magnet.png");
            // Normal magnet
            magnet = new ItemSprite("/images/magnet.png",
                ImageCache.getInstance().getImage("/images/magnet.png").getWidth() / 2,
                ImageCache.getInstance().getImage("/images/magnet.png").getHeight(), 2);
            magnet.setSequence(Animations.MAGNET);
            break;
        case 1:
ImageCache.getInstance().loadImage("/images/magnetCatch.png");
            // Catching magnet
            magnet = new ItemSprite("/images/magnetCatch.png",
                ImageCache.getInstance().getImage("/images/magnetCatch.png").getWidth() / 3,
                ImageCache.getInstance().getImage("/images/magnetCatch.png").getHeight(), 2);
            magnet.setSequence(Animations.MAGNET_CATCH);
            break;
        default:
            break;
        }

        // Unlike spawnBlackHole, the active flag is not set here.
        objects.addElement(magnet);
        layer.appendSprite(magnet);
        magnet.setOrigin(posX, posY);
    }

    /*
      Called by ObjectSpawner.update, replaces a UFO with a new sprite
      showing a UFO or a tadpole picked at random, placed at the next
      spawn time for its type.
    */
    private void replaceSprite(ItemSprite replacedSprite, int posY, int type)
    {

        // Index 0 is the UFO image; indices 1 and 2 share the tadpole image and differ only in
        // their sequence.
        String[] ufos = new String[3];
        ufos[0] = "/images/UFO.png";
        ufos[1] = "/images/golovastik.png";
        ufos[2] = "/images/golovastik.png";


        int[][] ufoSequences = new int[][] {
            Animations.UFO,
            Animations.TADPOLE,
            Animations.TADPOLE_ALT
        };

        // Frames per image for each index; index 1 uses a quarter of the tadpole image width per
        // frame, index 0 half of the UFO width.
        int[] ufoFrameCounts = new int[] {2, 4, 4};
        // One random index picks the image, sequence and frame count together, so the three arrays
        // must stay aligned.
        int randomNumber = Collision.random(0, 2);
        // The old sprite leaves both collections, so each caller's loop breaks right after this
        // call since objects has changed.
        objects.removeElement(replacedSprite);
        layer.removeSprite(replacedSprite);
        ItemSprite newSprite = new ItemSprite(ufos[randomNumber],
            ImageCache.getInstance().getImage(ufos[randomNumber]).getWidth() / ufoFrameCounts[randomNumber],
            ImageCache.getInstance().getImage(ufos[randomNumber]).getHeight(), type);
        newSprite.setSequence(ufoSequences[randomNumber]);

        // The caller must set nextUfoAt or nextSecondUfoAt first, because the new sprite takes its
        // x from that field; type 6 gets rotation 0 and type 7 rotation 2, and other types get no
        // origin.
        switch(type)
        {
        case 6:
            newSprite.setOrigin(nextUfoAt, posY);
            newSprite.setRotation(0);
            break;
        case 7:
            newSprite.setOrigin(nextSecondUfoAt, posY);
            newSprite.setRotation(2);
            break;
        default:
            break;
        }
        newSprite.setActive(false);
        objects.addElement(newSprite);
        layer.appendSprite(newSprite);

        layer.insertSprite(newSprite, 0);

    }

    /*
      Moves all the objects and places new ones ahead of the current
      time, using the time, camera and distance values set from outside.
    */
    public final void update() {

        // One screen width ahead of time; most spawn blocks place sprites beyond this so they
        // enter from the right.
        int nextTime = time + GameConstants.screenWidth;

        /*
          We need to test all the objects for movement and take into
          account of their animation as well as their movement.
        */
        for (int i = objects.size() - 1; i >= 0; i--) {
            ItemSprite sprite;
            // Only animating sprites are advanced, flagged and moved; the rest stay where they
            // were placed.
            if ((sprite = (ItemSprite)objects.elementAt(i)).isAnimating()) {

                // Advance the sprite
                sprite.update();

                // If the sprite has left the screen, flag it
                if ((sprite.getType() != 7) && (sprite.getRight() < 0)) {
                    // Type 7 is exempt because it moves right and is recycled from the right side
                    // by its own spawn block.
                    sprite.setActive(true);
                }

                // Asteroids are flagged whenever their centre y exceeds -1000, a test independent
                // of the left-edge check above.
                if ((sprite.getType() == 9) && (sprite.getCenterY() > -1000))
                {
                    sprite.setActive(true);
                }

                // Integer casts truncate toward zero, so with cameraX 10 a battery moves 5 (10 /
                // 1.8 = 5.55), a first UFO -5 and a second UFO 20. Types with no case here
                // (snails, magnets, bridges, stand, stars, black hole) only get sprite.update().
                switch (sprite.getType()) {
                case 0:
                    sprite.moveBy((int)(cameraX/1.8), 0);
                    break;
                case 3:
                    sprite.moveBy((int)(cameraX/1.8), 0);
                    break;
                case 6:
                    sprite.moveBy((int)(cameraX - 15), 0);
                    break;
                case 7:
                    sprite.moveBy((int)(cameraX + 10), 0);
                    break;
                case 8:
                    sprite.moveBy((int)(cameraX/1.8), 0);
                    break;
                case 9:
                    // Asteroids also drift vertically by cameraY plus 30 per update.
                    sprite.moveBy((int)(cameraX/1.8), (int)(cameraY + 30));
                    break;
                case 11:
                    // Rockets climb 15 per update whatever the camera does.
                    sprite.moveBy(0, -15);
                    // Once fully above the top edge the rocket restarts at the bottom, margin
                    // above the lower edge, keeping its x.
                    if (sprite.getY() < -sprite.getHeight()) {
                        int newPosY = GameConstants.screenHeight - sprite.getHeight() - margin;
                        sprite.setOrigin(sprite.getX(), newPosY);
                    }
                    break;
                }

            }

        }

        //Code for spawning the obstacles i.e. snails, magnets, bridges and rockets
        if ((nextTime > nextEnemyAt) && distance > -100) {

            // This block runs only while distance is above -100.
            int posY = 0;
            int enemyType = 1;
            int randomNumber;
            // The roll splits into bands: below 40 snail (type 1), 40 to 64 magnet (type 2), 65 to
            // 89 bridge (type 5), 90 to 104 rocket (type 11); a roll of 72 picks a bridge.
            if ((randomNumber = Collision.random(0,100)) < 40) {
                enemyType = 1;
            }
            else if (randomNumber < 65) {
                enemyType = 2;
            }
            else if (randomNumber < 90) {
                enemyType = 5;
            }
            else if (randomNumber < 105) {
                enemyType = 11;
            }


            // Each rocket placed in this pass sits 120 higher than the previous one: posY, posY -
            // 120, posY - 240 for three rockets.
            int yAdd = 0;
            // No break here: every free sprite of the chosen type is placed at nextEnemyAt in this
            // pass.
            for (int i = objects.size() - 1; i >= 0; i--) {

                ItemSprite sprite;

                // Free means the right edge is behind time and the type matches the roll.
                if (( (sprite = (ItemSprite)objects.elementAt(i)).getRight() < time) && (sprite.getType() == enemyType) ) {

                    // Default height puts the sprite's bottom margin above the screen bottom; the
                    // branches below override it for every type but rockets.
                    posY = GameConstants.screenHeight - margin - sprite.getHeight();
                    if (enemyType == 11)
                    {
                        posY -= yAdd;
                        yAdd += 120;
                        sprite.setOrigin(nextEnemyAt, posY);
                        sprite.setSequence(Animations.ROCKET);
                        int standY = GameConstants.screenHeight - margin - stand.getHeight();
                        // The stand goes 8 left of the rockets and 7 lower than an unshifted
                        // rocket's bottom.
                        stand.setOrigin(nextEnemyAt - 8, standY + 7);
                    }
                    else if (enemyType == 5)
                    {
                        // Bridge height depends only on margin; margin 24 puts its top 32 above
                        // the bottom edge.
                        posY = GameConstants.screenHeight - margin - margin/3;
                        sprite.setOrigin(nextEnemyAt, posY);
                        // The light is offset by a ninth of the bridge width and a sixth of its
                        // height.
                        bridgeLight.setOrigin(nextEnemyAt + sprite.getWidth() / 9, posY + sprite.getHeight()/6);
                    }
                    else
                    {
                        if (enemyType == 1)
                        {
                            // Using half the sprite height places the snail lower than the default
                            // height would.
                            posY = GameConstants.screenHeight - margin - sprite.getHeight()/2;

                            // Swap the snail for a new one with one of its two animations
                            String[] snails = {"/images/slizen.png", "/images/slizen.png"};
                            int[][] snailSequences = {Animations.SNAIL, Animations.SNAIL_ALT};
                            int[] snailFrameCounts = {6, 6};
                            // Both entries use the same six-frame image; only the sequence
                            // differs.
                            int snailIndex = Collision.random(0, 1);
                            // Removing index i while walking downwards leaves lower indices
                            // unchanged, and the new snail is appended above i, so this pass never
                            // reaches it.
                            objects.removeElement(sprite);
                            layer.removeSprite(sprite);
                            ItemSprite newSnail = new ItemSprite(snails[snailIndex],
                                ImageCache.getInstance().getImage(snails[snailIndex]).getWidth() / snailFrameCounts[snailIndex],
                                ImageCache.getInstance().getImage(snails[snailIndex]).getHeight(), 1);
                            newSnail.setSequence(snailSequences[snailIndex]);
                            newSnail.setOrigin(nextEnemyAt, posY);
                            newSnail.setActive(false);
                            objects.addElement(newSnail);
                            layer.appendSprite(newSnail);
                            layer.insertSprite(newSnail, 0);

                        }
                        else if (enemyType == 2)
                        {
                            posY = GameConstants.screenHeight - margin - sprite.getHeight()/2;
                            sprite.setOrigin(nextEnemyAt, posY);
                        }
                    }
                    // For a snail this flags the removed sprite; the new one was flagged above.
                    sprite.setActive(false);
                }

            }
            // The schedule advances even when no free sprite of the chosen type was found.
            nextEnemyAt = nextTime + Collision.random(300,2000);

        }

        //Code for spawning the batteries
        if ((nextTime > nextBatteryAt) && distance > -900) {

            // Only the first free battery found from the end is placed, then break ends the loop.
            for (int i = objects.size() - 1; i >= 0; i--) {

                ItemSprite sprite;

                if ((sprite = (ItemSprite)objects.elementAt(i)).getRight() < time && sprite.getType() == 0) {

                    // Set only when a free battery exists, so without one the block retries on the
                    // next update.
                    nextBatteryAt = nextTime + Collision.random(200, 300);
                    // Heights run from 900 above the top to 80 above the screen height.
                    int posY = Collision.random(-900, GameConstants.screenHeight - 80);
                    // Make sure the correct animation is being played
                    sprite.setSequence(Animations.BATTERY);
                    sprite.setOrigin(nextBatteryAt, posY);
                    sprite.setActive(false);
                    break;
                }

            }


        }

        //Code for spawning large batteries
        if (nextTime > nextBigBatteryAt) {

            for (int i = objects.size() - 1; i >= 0; i--) {

                ItemSprite sprite;

                if ((sprite = (ItemSprite)objects.elementAt(i)).getRight() < time && sprite.getType() == 8) {

                    // Big batteries have no distance gate and come 2000 to 3000 past nextTime.
                    nextBigBatteryAt = nextTime + Collision.random(2000, 3000);
                    int posY = Collision.random(-100, GameConstants.screenHeight - 50);
                    // Make sure the correct animation is being played
                    sprite.setSequence(Animations.BIG_BATTERY);
                    sprite.setOrigin(nextBigBatteryAt, posY);
                    sprite.setActive(false);
                    break;
                }

            }


        }

        // While a black hole exists nothing new is scheduled; it is removed and its images
        // released once its right edge is behind time.
        if (blackHole != null)
        {
            if (blackHole.getRight() < time)
            {
                objects.removeElement(blackHole);
                layer.removeSprite(blackHole);
                blackHole = null;
                ImageCache.getInstance().release("/images/blackHole.png");
                ImageCache.getInstance().release("/images/blackHoleCatch.png");
            }
        }
        else
        {
            // A new slot is drawn only after time has passed the old one, 400 to 1200 beyond
            // nextTime.
            if (time > nextBlackHoleAt)
            {
                nextBlackHoleAt = nextTime + Collision.random(400, 1200);
                blackHoleY = Collision.random(-800, GameConstants.screenHeight / 2);
            }

            // Placement waits until nextTime comes within 60 of the slot; with a gap of 400 that
            // is once time has advanced more than 340 past the draw.
            if ((nextTime + 60) > nextBlackHoleAt)
            {
                // The height must fall within 60 of the band from one screen height above distance
                // to half a screen below it; with distance 0 and screen height 640 that means -700
                // < blackHoleY < 380. If it misses, nothing spawns and a new slot is drawn once
                // time passes this one.
                if (((blackHoleY + 60) > (distance - GameConstants.screenHeight)) && ((blackHoleY - 60) < (distance + GameConstants.screenHeight / 2)))
                {
                    // Update always places the normal kind.
                    spawnBlackHole(nextBlackHoleAt, blackHoleY, 0);
                }
            }
        }

        // Code for spawning money
        if (nextTime > nextMoneyAt) {
            for (int i = objects.size() - 1; i >= 0; i--) {

                ItemSprite sprite;

                if ((sprite = (ItemSprite)objects.elementAt(i)).getRight() < time && sprite.getType() == 3) {

                    // Money comes 700 to 2000 past nextTime, at heights from 700 above the top to
                    // mid-screen.
                    nextMoneyAt = nextTime + Collision.random(700, 2000);
                    int posY = Collision.random(-700, GameConstants.screenHeight / 2);
                    sprite.setOrigin(nextMoneyAt, posY);
                    sprite.setActive(false);
                    break;
                }

            }
        }

        // Code for spawning first UFO
        if (nextTime > nextUfoAt)
        {
            for (int i = objects.size() - 1; i >= 0; i--)
            {
                ItemSprite sprite;

                if (((sprite = (ItemSprite) objects.elementAt(i)).getRight() < time) && sprite.getType() == 6)
                {
                    // Set before replaceSprite, which reads it as the new x.
                    nextUfoAt = nextTime + Collision.random(100, 2000);
                    int posY = Collision.random(-800, GameConstants.screenHeight / 3);
                    // replaceSprite changes objects, so the loop must end right after.
                    replaceSprite(sprite, posY, 6);
                    break;
                }
            }
        }

        // Code for spawning second UFO
        if (time > nextSecondUfoAt)
        {
            for (int i = objects.size() - 1; i >= 0; i--)
            {
                ItemSprite sprite;

                // The second UFO is freed when its x passes nextTime, having run off the right end
                // of the spawn window, not when it falls behind time.
                if (((sprite = (ItemSprite) objects.elementAt(i)).getX() > nextTime) && sprite.getType() == 7)
                {
                    // The new slot lies 50 to 3000 behind time, so replaceSprite puts the sprite
                    // left of the view, from where it moves right, and the time gate above passes
                    // again next update.
                    nextSecondUfoAt = time - Collision.random(50, 3000);
                    // Second UFO heights run from -500 to -50, always above the screen top.
                    int posY = Collision.random(-500, -50);
                    replaceSprite(sprite, posY, 7);
                    break;
                }
            }
        }

        // Code for spawning the stars
        if (time > nextStarAt) {

            for (int i = objects.size() - 1; i >= 0; i--) {

                ItemSprite sprite;

                if ((sprite = (ItemSprite)objects.elementAt(i)).getRight() < time && sprite.getType() == 12) {

                    // A star can be placed as close as nextTime itself; at most one star is placed
                    // per update.
                    nextStarAt = nextTime + Collision.random(0, 300);
                    int posY;
                    // While distance is negative, stars land within 200 of it vertically.
                    if(distance < 0)
                    {
                        posY = Collision.random(distance - 200, distance + 200);
                    }
                    else
                    {
                        posY = Collision.random(-200, GameConstants.screenHeight - 80);
                    }

                    sprite.setOrigin(nextStarAt, posY);

                    sprite.setSequence(Animations.STAR);
                    sprite.setActive(false);

                    break;
                }

            }
        }

        // Code for spawning the asteroids
        if (time > nextAsteroidAt) {

            // Asteroids only appear once distance is below -4000.
            if (distance < -4000) {
                for (int i = objects.size() - 1; i >= 0; i--) {

                    ItemSprite sprite;

                    if ((sprite = (ItemSprite)objects.elementAt(i)).getRight() < time && sprite.getType() == 9) {

                        // Measured from time, not nextTime, so asteroids are placed 100 to 400
                        // past time.
                        nextAsteroidAt = time + Collision.random(100, 400);

                        int posY;
                        // With cameraX above 100 asteroids land from 170 above to 150 below
                        // distance, otherwise 600 to 170 above it.
                        if (cameraX > 100)
                        {
                            posY = Collision.random(distance - 170, distance + 150);
                        }
                        else
                        {
                            posY = Collision.random(distance - 600, distance - 170);
                        }

                        sprite.setOrigin(nextAsteroidAt, posY);
                        sprite.setActive(false);
                        // Ends update; this is the last block, so nothing after it is skipped.
                        return;
                    }

                }
            }

            }
    }

    // Sets the current time
    public final void setTime(int time) {
        this.time = time;
    }

    // Sets the camera's x co-ordinate for alignment on screen purposes
    public final void setCameraX(double cameraX) {
        this.cameraX = cameraX;
    }

    // Sets the camera's Y co-ordinate
    public final void setCameraY(double cameraY) {
        this.cameraY = cameraY;
    }

    // Sets the distance used to place new objects vertically
    public final void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Returns the live Vector, so callers see later additions and removals, and their own changes
     * affect the spawner.
     */
    public final Vector getObjects() {
        return this.objects;
    }

    // An ObjectSpawner needs a sprite group, so this one stays private
    private ObjectSpawner() {
    }

    /**
     * Splits on every occurrence of separator, keeping empty pieces between adjacent separators
     * but dropping one trailing empty piece: "a,,b" gives [a, "", b], "a,b," gives [a, b], ""
     * gives [""], "," gives [""]. separator must not be empty, since indexOf("") is 0 and original
     * would never shrink.
     */
    public static String[] split(String original, String separator) {
        Vector nodes = new Vector();

        // Parse nodes into vector
        int index = original.indexOf(separator);
        // Each pass keeps the text before the separator and cuts it off together with the
        // separator.
        while( index>=0 ) {
            nodes.addElement( original.substring(0, index) );
            original = original.substring(index+separator.length());
            index = original.indexOf(separator);
        }
        // Get the last node, unless the string ended with the separator
        if( original.length()>0 || nodes.size()==0 ) {
            nodes.addElement( original );
        }

        // Create split string array
        String[] result = new String[ nodes.size() ];
        // nodes always holds at least one element here, because the step above adds the remainder
        // when no separator was found.
        if( nodes.size()>0 ) {
            for(int loop=0; loop<nodes.size(); loop++)
            {
                result[loop] = (String)nodes.elementAt(loop);

            }
        }
        return result;
}


}
