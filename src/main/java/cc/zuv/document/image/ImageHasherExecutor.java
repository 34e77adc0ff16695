/*
 * Computes perceptual image hashes with the JImageHash library and logs them. Three tests print
 * the average, perceptive or difference hash of one image as a binary string. Three more hash two
 * images with one algorithm and log their Hamming distance and normalized distance. Each distance
 * test builds a single hasher and runs both files through it, so the two hashes share algorithm
 * and key length. Setup and teardown only log, and no test asserts a result.
 */
package cc.zuv.document.image;

import dev.brachtendorf.jimagehash.hash.Hash;
import dev.brachtendorf.jimagehash.hashAlgorithms.HashingAlgorithm;
import dev.brachtendorf.jimagehash.hashAlgorithms.AverageHash;
import dev.brachtendorf.jimagehash.hashAlgorithms.DifferenceHash;
import dev.brachtendorf.jimagehash.hashAlgorithms.PerceptiveHash;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * 数字指纹:能根据文件生成唯一的一组二进制串，称为指纹
 */
public class ImageHasherExecutor {

	private static final Logger log = LoggerFactory.getLogger(ImageHasherExecutor.class);

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
	}

	@AfterMethod
	public void destroy() {
		log.info("[destroy]");
	}

	@Test
	public void test() {
		log.info("[test]");
	}

	/**
	 * 基于像素的哈希算法：局部敏感哈希算法，更倾向于像素的内容
	 * 
	 * @throws IOException
	 */
	@Test
	public void ahash() throws IOException {
		log.info("[ahash]");
		// This is the requested bit resolution passed to the algorithm; the hash length the
		// library actually produces can differ from it.
		int keyLength = 64;
		HashingAlgorithm hasher = new AverageHash(keyLength);
		File image1 = new File("/work/tmp/image/5.jpg");
		Hash hash1 = hasher.hash(image1);
		// BigInteger.toString(2) drops leading zero bits, so the printed string can be shorter
		// than the hash's bit length.
		log.info("{}", hash1.getHashValue().toString(2));
	}

	/**
	 * 感知哈希算法
	 * 
	 * @throws IOException
	 */
	@Test
	public void phash() throws IOException {
		log.info("[phash]");
		int keyLength = 64;
		HashingAlgorithm hasher = new PerceptiveHash(keyLength);
		File image1 = new File("/work/tmp/image/5.jpg");
		Hash hash1 = hasher.hash(image1);
		log.info("{}", hash1.getHashValue().toString(2));
	}

	/**
	 * 基于梯度的哈希算法： 图像之间亮度差异比较，不是图像本身，其对图像光照不太敏感
	 * 
	 * @throws IOException
	 */
	@Test
	public void dhash() throws IOException {
		log.info("[dhash]");
		int keyLength = 64;
		// Triple precision compares gradients in more directions than the Simple precision used in
		// dhash_distance, so this hash has more bits.
		HashingAlgorithm hasher = new DifferenceHash(keyLength, DifferenceHash.Precision.Triple);
		File image1 = new File("/work/tmp/image/5.jpg");
		Hash hash1 = hasher.hash(image1);
		log.info("{}", hash1.getHashValue().toString(2));
	}

	/**
	 * 基于像素的哈希算法距离: 计算两张图像哈希之间的汉明距离和归一化汉明距离
	 * 
	 * @throws IOException
	 */
	@Test
	public void ahash_distance() throws IOException {
		log.info("[ahash_distance]");
		int keyLength = 64;
		HashingAlgorithm hasher = new AverageHash(keyLength);
		File image1 = new File("/work/tmp/image/5.jpg");
		Hash hash1 = hasher.hash(image1);
		File image21 = new File("/work/tmp/image/5-1.jpg");
		Hash hash21 = hasher.hash(image21);
		// The Hamming distance counts differing bits, so 0 means identical hashes despite the name
		// similarityScore. The normalized value divides that count by the hash length, so 6
		// differing bits out of 64 gives about 0.094.
		int similarityScore = hash1.hammingDistance(hash21);
		double normalizedScore = hash1.normalizedHammingDistance(hash21);
		log.info("score: {} {}", similarityScore, normalizedScore);
	}

	/**
	 * 计算两张图像哈希之间的汉明距离和归一化汉明距离
	 * 
	 * @throws IOException
	 */
	@Test
	public void phash_distance() throws IOException {
		log.info("[phash_distance]");
		int keyLength = 64;
		HashingAlgorithm hasher = new PerceptiveHash(keyLength);
		File image1 = new File("/work/tmp/image/5.jpg");
		Hash hash1 = hasher.hash(image1);
		File image21 = new File("/work/tmp/image/5-1.jpg");
		Hash hash21 = hasher.hash(image21);
		int similarityScore = hash1.hammingDistance(hash21);
		double normalizedScore = hash1.normalizedHammingDistance(hash21);
		log.info("score: {} {}", similarityScore, normalizedScore);
	}

	@Test
	public void dhash_distance() throws IOException {
		log.info("[dhash_distance]");
		int keyLength = 64;
		// Simple precision is used here and Triple in dhash, so distances from this test do not
		// describe the hash printed there.
		HashingAlgorithm hasher = new DifferenceHash(keyLength, DifferenceHash.Precision.Simple);
		File image1 = new File("/work/tmp/image/5.jpg");
		Hash hash1 = hasher.hash(image1);
		File image21 = new File("/work/tmp/image/5-1.jpg");
		Hash hash21 = hasher.hash(image21);
		int similarityScore = hash1.hammingDistance(hash21);
		double normalizedScore = hash1.normalizedHammingDistance(hash21);
		log.info("score: {} {}", similarityScore, normalizedScore);
	}
}
