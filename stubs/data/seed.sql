-- Invented data set for the stand-in of the social network's HTTP API / chat server (standin.StandInServer).
-- {base} in any text becomes http://127.0.0.1:<httpPort>. Times are seconds, counted back from @NOW.
-- JSON-valued columns (attachment, likes, comments, recipients, current_location, ...) are JSON text.
SET @NOW = CAST(EXTRACT(EPOCH FROM CURRENT_TIMESTAMP) AS BIGINT);
CREATE SEQUENCE ids START WITH 20000;

CREATE TABLE token(access_token VARCHAR PRIMARY KEY, uid BIGINT);
INSERT INTO token VALUES ('standin-token-1000', 1000);

CREATE TABLE user_(uid BIGINT PRIMARY KEY, first_name VARCHAR, last_name VARCHAR,
  name VARCHAR GENERATED ALWAYS AS (first_name || ' ' || last_name), status VARCHAR, birthday_date VARCHAR,
  friend_count INT, sex VARCHAR, birthday VARCHAR, quotes VARCHAR, relationship_status VARCHAR, website VARCHAR,
  current_location VARCHAR, pic_big VARCHAR, online BOOLEAN);
INSERT INTO user_(uid, first_name, last_name, status, birthday_date, friend_count, sex, birthday, quotes,
  relationship_status, website, current_location, pic_big, online) VALUES
(1000, 'Mara', 'Lindqvist', 'Trying out the new app today.', '04/12/1990', 5, 'female', 'April 12, 1990',
  'Less, but better.', 'Single', 'http://mara.example.org', '{"name":"Berlin, Germany","city":"Berlin","country":"Germany"}', '{base}/img/blue.png', TRUE),
(1001, 'Anna', 'Berger', 'Half marathon done!', '09/03/1988', 212, 'female', 'September 3, 1988',
  NULL, 'In a relationship', NULL, '{"name":"Berlin, Germany","city":"Berlin","country":"Germany"}', '{base}/img/green.png', TRUE),
(1002, 'Jonas', 'Keller', 'Out with the camera.', '01/27/1985', 340, 'male', 'January 27, 1985',
  NULL, 'Married', 'http://jonas.example.org', '{"name":"Potsdam, Germany","city":"Potsdam","country":"Germany"}', '{base}/img/orange.png', TRUE),
(1003, 'Lena', 'Vogt', '', '11/30/1992', 158, 'female', 'November 30', NULL, NULL, NULL, NULL, '{base}/img/purple.png', FALSE),
(1004, 'Tomas', 'Novak', 'Coffee first.', '06/15/1987', 97, 'male', 'June 15, 1987',
  NULL, 'Single', NULL, '{"name":"Prague, Czech Republic","city":"Prague","country":"Czech Republic"}', '{base}/img/red.png', TRUE),
(1005, 'Sofia', 'Reyes', 'Back from Lisbon.', '02/08/1991', 264, 'female', 'February 8', NULL, NULL, NULL, NULL, '{base}/img/gray.png', FALSE),
(1006, 'Paul', 'Meyer', '', NULL, 45, 'male', NULL, NULL, NULL, NULL, NULL, '{base}/img/gray.png', FALSE),
(1007, 'Nils', 'Hansen', '', NULL, 61, 'male', NULL, NULL, NULL, NULL, NULL, '{base}/img/gray.png', FALSE);

CREATE TABLE friend(uid1 BIGINT, uid2 BIGINT);
INSERT INTO friend VALUES (1000, 1001), (1000, 1002), (1000, 1003), (1000, 1004), (1000, 1005),
  (1001, 1000), (1002, 1000), (1003, 1000), (1004, 1000), (1005, 1000), (1001, 1002), (1002, 1001);

CREATE TABLE friend_request(uid_from BIGINT, uid_to BIGINT, time BIGINT, message VARCHAR, unread INT);
INSERT INTO friend_request VALUES (1006, 1000, @NOW - 30000, 'Hi! We met at the climbing gym.', 1);

CREATE TABLE stream_filter(uid BIGINT, type VARCHAR, filter_key VARCHAR);
INSERT INTO stream_filter VALUES (1000, 'newsfeed', 'nf');

CREATE TABLE stream(post_id VARCHAR PRIMARY KEY, actor_id BIGINT, source_id BIGINT, filter_key VARCHAR DEFAULT 'nf',
  message VARCHAR DEFAULT '', description VARCHAR DEFAULT '', created_time BIGINT, type INT, permalink VARCHAR DEFAULT '',
  attachment VARCHAR DEFAULT '{}', app_data VARCHAR DEFAULT '{}', action_links VARCHAR DEFAULT '[]', impressions INT DEFAULT 0,
  like_count INT DEFAULT 0, user_likes BOOLEAN DEFAULT FALSE, comment_count INT DEFAULT 0,
  likes VARCHAR GENERATED ALWAYS AS ('{"count":' || like_count || ',"user_likes":'
    || CASE WHEN user_likes THEN 'true' ELSE 'false' END || ',"can_like":true}'),
  comments VARCHAR GENERATED ALWAYS AS ('{"count":' || comment_count || ',"can_post":true}'));
INSERT INTO stream(post_id, actor_id, source_id, message, created_time, type, permalink, attachment, like_count, user_likes, comment_count) VALUES
('1000_2010', 1000, 1000, 'Trying out the new app today.', @NOW - 600, 46, '{base}/1000/posts/2010', '{}', 1, FALSE, 1),
('1001_2001', 1001, 1001, 'Finished my first half marathon! 2:05, legs are jelly.', @NOW - 3600, 46, '{base}/1001/posts/2001', '{}', 3, TRUE, 2),
('1002_2002', 1002, 1002, 'Sunset at the river', @NOW - 7200, 247, '{base}/photo.php?fbid=3001',
  '{"name":"River walk","href":"{base}/photo.php?fbid=3001","caption":"","description":"","fb_object_type":"photo","fb_object_id":"3001",'
  || '"media":[{"type":"photo","href":"{base}/photo.php?fbid=3001","src":"{base}/img/orange.png","alt":"Sunset at the river",'
  || '"photo":{"pid":"1002_3001","fbid":3001,"owner":1002,"width":480,"height":360}},'
  || '{"type":"photo","href":"{base}/photo.php?fbid=3002","src":"{base}/img/purple.png","alt":"Bridge at dusk",'
  || '"photo":{"pid":"1002_3002","fbid":3002,"owner":1002,"width":480,"height":360}}]}', 2, FALSE, 1),
('1003_2003', 1003, 1003, 'Worth a read.', @NOW - 10800, 80, '{base}/1003/posts/2003',
  '{"name":"Ten small gardens in the city","href":"http://example.org/gardens","caption":"example.org",'
  || '"description":"How neighbours turned empty lots into gardens.","fb_object_type":"",'
  || '"properties":[{"name":"Source","text":"example.org"}],'
  || '"media":[{"type":"link","href":"http://example.org/gardens","src":"{base}/img/green.png","alt":"Ten small gardens"}]}', 1, FALSE, 0),
('1004_2004', 1004, 1004, 'Coffee break', @NOW - 14400, 285, '{base}/1004/posts/2004',
  '{"name":"Café Lindenblatt","href":"{base}/pages/5001","caption":"Berlin","description":"","fb_object_type":"checkin",'
  || '"fb_checkin":{"checkin_id":4001,"timestamp":' || (@NOW - 14400) || ',"message":"Coffee break","page_id":5001,'
  || '"author_uid":1004,"coords":{"latitude":52.5203,"longitude":13.4049}}}', 0, FALSE, 1),
('1005_2005', 1005, 1005, 'This made my day', @NOW - 18000, 80, '{base}/1005/posts/2005',
  '{"name":"Cat plays the piano","href":"http://www.youtube.com/watch?v=st4nd1n0001","caption":"www.youtube.com",'
  || '"description":"A short clip.","fb_object_type":"",'
  || '"media":[{"type":"video","href":"http://www.youtube.com/watch?v=st4nd1n0001","src":"{base}/img/red.png","alt":"Cat plays the piano",'
  || '"video":{"source_url":"http://www.youtube.com/v/st4nd1n0001","display_url":"http://www.youtube.com/watch?v=st4nd1n0001"}}]}', 4, FALSE, 0),
('1000_2007', 1000, 1000, 'Weekend', @NOW - 172800, 247, '{base}/photo.php?fbid=3003',
  '{"name":"Weekend","href":"{base}/photo.php?fbid=3003","caption":"","description":"","fb_object_type":"album",'
  || '"media":[{"type":"photo","href":"{base}/photo.php?fbid=3003","src":"{base}/img/blue.png","alt":"Lake",'
  || '"photo":{"pid":"1000_3003","fbid":3003,"owner":1000,"width":480,"height":360}}]}', 0, FALSE, 0);

CREATE TABLE like_(post_id VARCHAR, user_id BIGINT);
INSERT INTO like_ VALUES ('1000_2010', 1001), ('1001_2001', 1002), ('1001_2001', 1003), ('1001_2001', 1000),
  ('1002_2002', 1001), ('1002_2002', 1004), ('1003_2003', 1005), ('1005_2005', 1001), ('1005_2005', 1002),
  ('1005_2005', 1003), ('1005_2005', 1004);

CREATE TABLE comment(id VARCHAR PRIMARY KEY, post_id VARCHAR, post_fbid BIGINT, fromid BIGINT, time BIGINT, text VARCHAR,
  user_likes BOOLEAN DEFAULT FALSE);
INSERT INTO comment(id, post_id, post_fbid, fromid, time, text) VALUES
('1000_2010_9001', '1000_2010', 9001, 1001, @NOW - 500, 'Looks great!'),
('1001_2001_9002', '1001_2001', 9002, 1002, @NOW - 3000, 'Congratulations!'),
('1001_2001_9003', '1001_2001', 9003, 1000, @NOW - 2400, 'So proud of you. Next one together?'),
('1002_2002_9004', '1002_2002', 9004, 1004, @NOW - 6000, 'Beautiful light.'),
('1004_2004_9005', '1004_2004', 9005, 1000, @NOW - 13000, 'Save me a seat!');

CREATE TABLE album(aid VARCHAR PRIMARY KEY, owner BIGINT, name VARCHAR);
INSERT INTO album VALUES ('1000_100', 1000, 'Weekend'), ('1001_101', 1001, 'Running'), ('1002_102', 1002, 'River walk');

CREATE TABLE photo(pid VARCHAR PRIMARY KEY, object_id BIGINT, aid VARCHAR, owner BIGINT, src VARCHAR, src_big VARCHAR,
  caption VARCHAR, created BIGINT, src_big_width INT, src_big_height INT);
INSERT INTO photo VALUES
('1002_3001', 3001, '1002_102', 1002, '{base}/img/orange.png', '{base}/img/orange.png', 'Sunset at the river', @NOW - 7200, 480, 360),
('1002_3002', 3002, '1002_102', 1002, '{base}/img/purple.png', '{base}/img/purple.png', 'Bridge at dusk', @NOW - 7100, 480, 360),
('1000_3003', 3003, '1000_100', 1000, '{base}/img/blue.png', '{base}/img/blue.png', 'Lake', @NOW - 172800, 480, 360),
('1000_3004', 3004, '1000_100', 1000, '{base}/img/green.png', '{base}/img/green.png', 'Forest path', @NOW - 172000, 480, 360),
('1001_3005', 3005, '1001_101', 1001, '{base}/img/red.png', '{base}/img/red.png', 'Finish line', @NOW - 3700, 480, 360);

CREATE TABLE link(link_id BIGINT PRIMARY KEY, owner BIGINT, url VARCHAR, title VARCHAR, caption VARCHAR, created_time BIGINT);
INSERT INTO link VALUES
(6001, 1005, 'http://www.youtube.com/watch?v=st4nd1n0001', 'Cat plays the piano', 'A short clip.', @NOW - 18000),
(6002, 1000, 'http://www.youtube.com/watch?v=st4nd1n0002', 'Live session', 'Our band, last summer.', @NOW - 400000),
(6003, 1003, 'http://example.org/gardens', 'Ten small gardens in the city', 'example.org', @NOW - 10800);

CREATE TABLE place(page_id BIGINT PRIMARY KEY, name VARCHAR, checkin_count INT, latitude DOUBLE, longitude DOUBLE,
  description VARCHAR, display_subtext VARCHAR, is_city BOOLEAN, pic_big VARCHAR);
INSERT INTO place VALUES
(5001, 'Café Lindenblatt', 128, 52.5203, 13.4049, 'Coffee, cake and a small garden.', 'Café · Mitte', FALSE, '{base}/img/orange.png'),
(5002, 'Museum Island', 5120, 52.5169, 13.4019, 'Five museums on one island.', 'Museum · Mitte', FALSE, '{base}/img/purple.png'),
(5003, 'Alexanderplatz', 20344, 52.5219, 13.4132, 'Square and transport hub.', 'Square · Mitte', FALSE, '{base}/img/gray.png'),
(5004, 'Berlin', 99000, 52.5200, 13.4050, 'Capital of Germany.', 'City', TRUE, '{base}/img/blue.png'),
(5005, 'Tiergarten', 8800, 52.5145, 13.3501, 'Large park.', 'Park · Tiergarten', FALSE, '{base}/img/green.png');
CREATE VIEW page AS SELECT page_id, name, pic_big FROM place;
CREATE TABLE group_(gid BIGINT PRIMARY KEY, name VARCHAR, pic_big VARCHAR);
INSERT INTO group_ VALUES (5500, 'Berlin Runners', '{base}/img/green.png');
CREATE TABLE event(eid BIGINT PRIMARY KEY, name VARCHAR, pic_big VARCHAR);
INSERT INTO event VALUES (5600, 'Summer Picnic', '{base}/img/orange.png');

CREATE TABLE thread(thread_id BIGINT PRIMARY KEY, viewer_id BIGINT, friend_id BIGINT, folder_id INT DEFAULT 0,
  subject VARCHAR DEFAULT '', updated_time BIGINT, message_count INT, snippet VARCHAR, snippet_author BIGINT, unread INT,
  recipients VARCHAR GENERATED ALWAYS AS ('[' || viewer_id || ',' || friend_id || ']'));
INSERT INTO thread(thread_id, viewer_id, friend_id, updated_time, message_count, snippet, snippet_author, unread) VALUES
(7001, 1000, 1001, @NOW - 5000, 3, 'Perfect, see you then!', 1001, 1),
(7002, 1000, 1002, @NOW - 86400, 2, 'Got them, thanks!', 1000, 0);

CREATE TABLE message(message_id VARCHAR PRIMARY KEY, thread_id BIGINT, author_id BIGINT, body VARCHAR, created_time BIGINT,
  attachment VARCHAR DEFAULT '[]');
INSERT INTO message(message_id, thread_id, author_id, body, created_time) VALUES
('7001_1', 7001, 1001, 'Are you coming on Saturday?', @NOW - 5400),
('7001_2', 7001, 1000, 'Yes, I''ll bring the cake.', @NOW - 5300),
('7001_3', 7001, 1001, 'Perfect, see you then!', @NOW - 5000),
('7002_1', 7002, 1002, 'Did you get the photos?', @NOW - 90000),
('7002_2', 7002, 1000, 'Got them, thanks!', @NOW - 86400);

CREATE TABLE notification(notification_id VARCHAR PRIMARY KEY, recipient_id BIGINT, title_text VARCHAR, created_time BIGINT,
  updated_time BIGINT, object_id VARCHAR, object_type VARCHAR, is_unread INT DEFAULT 1, is_hidden INT DEFAULT 0);
INSERT INTO notification(notification_id, recipient_id, title_text, created_time, updated_time, object_id, object_type) VALUES
('8001', 1000, 'Anna Berger commented on your status.', @NOW - 500, @NOW - 500, '1000_2010', 'stream'),
('8002', 1000, 'Jonas Keller tagged you in a photo.', @NOW - 7000, @NOW - 7000, '3001', 'photo'),
('8003', 1000, 'Sofia Reyes accepted your friend request.', @NOW - 20000, @NOW - 20000, '1005', 'friend');
